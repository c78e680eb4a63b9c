/*
 * Acts as the home screen and does two startup jobs. If the local contact table is empty, it syncs
 * the organisation from the server. When no dept with parent 0 is stored, it first fetches the
 * departments, replaces the local dept table, and then fetches contacts for each dept. Otherwise
 * it fetches the contacts straight away. Separately, when the intent carries is_login=false, it
 * resubmits the stored mobile and password and shows the outcome in the title text. Tapping the
 * title opens the address book.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvotia.wqgj.service.ContactService;
import com.velvotia.wqgj.service.DeptService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.DeptVO;
import com.velvotia.wqgj.vo.DeviceVO;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.vo.LoginVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
	// 为false时需要进行登录验证
	boolean isLogin = true;
	private DeviceVO device;
	private LoginVO login;
	// 工具栏文本框
	private TextView loginstateView;
	// 上下文
	private Context ctx;
	// 服务器通讯工具
	private HttpUtil httpUtil;
	// 参数
	private JSONObject paramObj;
	// 部门数据
	private List<DeptVO> deptData = new ArrayList<DeptVO>();
	// 联系人数据
	private List<ContactVO> contactData = new ArrayList<ContactVO>();
	// 部门数据库服务
	private DeptService deptService;
	// 联系人数据库服务
	private ContactService contactService;
	/**
	 * Shared by both sync callbacks. Each onPrepare replaces it, and the dept callback dismisses
	 * its own dialog before starting the contact sync, which opens the next one.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// 设置上下文
		ctx = HomeActivity.this;
		// 初始化设置
		Setting.setSettings(ctx);
		// 初始化部门数据库服务
		deptService = new DeptService(ctx);
		// 初始化联系人数据库服务
		contactService = new ContactService(ctx);
		// 初始化通讯工具
		httpUtil = new HttpUtil(ctx);
		// 设置设备信息
		device = Setting.getDevice();
		// 设置登录信息
		login = Setting.getLogin();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 登录标志
			isLogin = bundle.getBoolean("is_login");
		}
		initView();
		setListeners();
		login();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		loginstateView = (TextView) findViewById(R.id.titleText);
		// 加载联系人开始
		if (contactService.getContactCount() == 0) {
			// A dept with parent id 0 is taken as a sign that the dept tree is already stored, so
			// only contacts need loading.
			DeptVO pNote = deptService.getDeptGetPnote(0L);
			if (pNote == null) {
				AsyncDataLoader asyncDataLoader = new AsyncDataLoader(loadSerCallback);
				asyncDataLoader.execute();
			} else {
				AsyncDataLoader asyncDataLoader = new AsyncDataLoader(loadSerContactCallback);
				asyncDataLoader.execute();
			}
		}
		// 加载联系人结束

	}

	/**
	 * 同步部门回调
	 */
	private AsyncDataLoader.Callback loadSerCallback = new AsyncDataLoader.Callback() {
		// Holds the server reply from onStart until onFinish parses it.
		String result = null;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在同步部门...", false, true);
		}

		public void onFinish() {
			progressDialog.dismiss();
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				if (flg) {
					JSONObject jo = JsonUtils.getJSONObject("data", result);
					// The "data" object of the reply is converted into dept records.
					deptData = SynchronizationUtil.json2DeptList(jo.toString());
					if (deptData != null) {
						// Saving happens only if clearing the old depts succeeded. The contact
						// sync still starts either way, reading whatever depts are stored.
						if (deptService.deleteAllDept()) {
							deptService.saveDept(deptData);
						}
						AsyncDataLoader asyncDataLoader = new AsyncDataLoader(loadSerContactCallback);
						asyncDataLoader.execute();
					}
				}
			} catch (Exception e) {
				LogUtil.info(e);
			}

		}

		@Override
		public void onStart() {
			try {
				JSONObject param = new JSONObject();
				// The server is sent an empty "param" value for this request.
				param.put("param", "");
				result = httpUtil.post("/contact/loadOrganization", param);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}
	};

	/**
	 * 加载联系人回调
	 */
	private AsyncDataLoader.Callback loadSerContactCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onFinish() {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在同步通讯录...", false, true);
		}

		@Override
		public void onStart() {
			try {
				deptData = deptService.findDeptAll();
				// One request is made per stored dept. The try wraps the whole loop, so an
				// exception for one dept skips all the depts after it.
				for (DeptVO deptVO : deptData) {
					getDataFromServer(deptVO.getServerId());
				}
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}
	};

	/**
	 * 依据部门id从服务器下载通讯录
	 * 
	 * @param deptId
	 * @throws Exception
	 */
	private void getDataFromServer(Long deptId) throws Exception {
		JSONObject param = new JSONObject();
		param.put("dept_id", deptId);
		String result = httpUtil.post("/contact/loadContact", param);
		// Uses the checkResultOnStart variant because this runs inside onStart rather than
		// onFinish.
		boolean flg = ResultUtil.getInstance().checkResultOnStart(result, ctx);
		if (flg) {
			contactData = SynchronizationUtil.json2ContactList(result);
			// The dept's old contacts are replaced only when their deletion reports success;
			// otherwise the fetched list is dropped.
			if (contactService.deleteContactByDeptId(deptId))
				contactService.saveContact(contactData);
		}
	}

	/**
	 * 文本框注册监听事件
	 */
	private void setListeners() {
		loginstateView.setOnClickListener(clickListener);
	}

	/**
	 * 监听器设置
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleText:
				// 打开通讯录
				WindowsUtil.getInstance().goAddressBookActivity(ctx);
				break;
			}
		}
	};

	/**
	 * 登陆验证
	 */
	private void login() {
		if (!isLogin) {
			try {
				// 组装登录参数
				paramObj = SynchronizationUtil.getSubmitloginparam(device, login.getMobile(), login.getPassword());
			} catch (Exception e) {
				e.printStackTrace();
			}
			AsyncDataLoader asyncDataLoader = new AsyncDataLoader(submitCallback);
			asyncDataLoader.execute();
		}
	}

	/**
	 * 接口回调处理 （启动线程，校验手机号码、密码）
	 */
	private AsyncDataLoader.Callback submitCallback = new AsyncDataLoader.Callback() {
		String submitResult = null;

		@Override
		public void onStart() {
			try {
				// 提交登录信息，并验证
				submitResult = httpUtil.submitLogin("/auth/submitlogin", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try {
				boolean flg = ResultUtil.getInstance().checkResult(submitResult, HomeActivity.this);
				if (flg) {
					// 生成用户信息
					UserVO user = SynchronizationUtil.json2UserVO(submitResult);
					LocationtypeVO loctype = SynchronizationUtil.getLocationType(submitResult);
					Setting.putLocationtype(loctype);
					// 设置全局参数
					Setting.putUser(user);
					// The login time is refreshed and written back so the stored login reflects
					// this check.
					login.setLogintime(TimeUtil.getInstance().getNowtime());
					Setting.putLogin(login);
					loginstateView.setText("我的应用");
				} else {
					loginstateView.setText("登录失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				loginstateView.setText("登录异常");
			}
		}

		@Override
		public void onPrepare() {
			loginstateView.setText("正在验证...");
		}
	};
}
