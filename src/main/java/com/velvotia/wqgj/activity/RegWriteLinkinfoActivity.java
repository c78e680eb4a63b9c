/*
 * Finishes an account registration started on an earlier screen. That screen passes the company
 * name, mobile number and validation code as intent extras, and this screen adds the typed contact
 * name and password. submit checks the form, posts everything to "/auth/submitAccountinfo" through
 * VolleyUtil and keeps the returned LoadControler. loadValidCodeListener shows a progress dialog
 * while the request runs. When ResultUtil accepts the reply, it stores user_id and company_id and
 * opens deleteDialog, whose two buttons lead either to the add-company screen or to login.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.http.LoadControler;
import com.android.http.RequestManager.RequestListener;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AppManager;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;

import org.json.JSONObject;

public class RegWriteLinkinfoActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = RegWriteLinkinfoActivity.class
			.getSimpleName();
	private ImageButton titleBack;
	private EditText name_edit, password_edit, okpwd_edit;
	/**
	 * Read from the intent extras in initView; companyName is sent through ecode, while mobile and
	 * validCode are sent unchanged.
	 */
	private String companyName, mobile, validCode;
	private Button submit_btn;
	/**
	 * userId and companyId are set only by a successful reply, and alertListener reads them when
	 * the positive button is pressed.
	 */
	private Long userId;
	private Long companyId;
	private VolleyUtil volleyUtil;
	/**
	 * Holds the handle of the latest submit request so that onDestroy can cancel it; it stays null
	 * until the first submit.
	 */
	private LoadControler validControler;
	private AlertDialog deleteDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (validControler != null) {
			validControler.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_write_linkinfo);
		volleyUtil = new VolleyUtil(this);
		Setting.setSettings(this);
		initView();
		setListener();
	}

	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleLeft);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		name_edit = (EditText) findViewById(R.id.name_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		okpwd_edit = (EditText) findViewById(R.id.okpwd_edit);

		submit_btn.setEnabled(true);
		submit_btn.setTextColor(getResources().getColor(R.color.white));

		// alertListener and canlcListener are field initializers, so they already exist when
		// onCreate reaches this point. The message is set later, in onSuccess.
		deleteDialog = new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", canlcListener)
				.create();

		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, and the three fields then stay
		// null.
		if (bundle != null) {
			companyName = bundle.getString("company_name");
			mobile = bundle.getString("mobile");
			validCode = bundle.getString("valid_code");
		}
	}

	private void submit() {
		String name = name_edit.getText().toString();
		String password = password_edit.getText().toString();
		String okpwd = okpwd_edit.getText().toString();

		// Only the first failing check shows its toast, and the request is sent only when all four
		// pass. Example: password "abc" with confirmation "abd" passes the empty checks and stops
		// at the equality check.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(RegWriteLinkinfoActivity.this, "姓名必须填写");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show(RegWriteLinkinfoActivity.this, "登录密码必须填写");
		} else if (TextUtils.isEmpty(okpwd)) {
			ToastUtil.show(RegWriteLinkinfoActivity.this, "确认密码必须填写");
		} else if (!okpwd.equals(password)) {
			ToastUtil.show(RegWriteLinkinfoActivity.this, "两次密码输入必须相同");
		} else {
			try {
				JSONObject paramObj = new JSONObject();
				// On a fresh object, accumulate stores each key like put. The name, contact name
				// and password go through ecode; mobile and valid_code are sent as received.
				paramObj.accumulate("name", ecode(companyName));
				paramObj.accumulate("linkname", ecode(name));
				// Here okpwd already equals password, so either value gives the same result.
				paramObj.accumulate("password", ecode(okpwd));
				paramObj.accumulate("mobile", mobile);
				paramObj.accumulate("valid_code", validCode);
				// The reply is handled by loadValidCodeListener.
				validControler = volleyUtil.postControl(
						"/auth/submitAccountinfo", paramObj,
						loadValidCodeListener);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.submit_btn:
			submit();
			break;
		default:
			break;
		}

	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Uses the companyId and userId stored by onSuccess, together with the mobile number
			// from the extras.
			WindowsUtil.getInstance()
					.goRegisterAddcompanyActivity(
							RegWriteLinkinfoActivity.this, companyId, mobile,
							userId);
		}
	};

	DialogInterface.OnClickListener canlcListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			WindowsUtil.getInstance().goLoginActivity(
					RegWriteLinkinfoActivity.this, mobile);
			AppManager.getAppManager().finishAllActivity();
		}
	};

	private RequestListener loadValidCodeListener = new RequestListener() {

		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				if (ResultUtil.getInstance().checkResult(submitResult,
						RegWriteLinkinfoActivity.this)) {
					JSONObject obj = JsonUtils.getJSONObject("data",
							submitResult);
					// getLong throws if a key is missing. The catch below then skips the dialog.
					userId = obj.getLong("user_id");
					companyId = obj.getLong("company_id");
					deleteDialog.setMessage("帐号注册成功，您是否向公司下添加一些员工，和他们一起玩转外勤管家?");
					deleteDialog.show();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				// The finally block dismisses the progress dialog on every path, including when
				// parsing throws.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}

		@Override
		public void onRequest() {
			// Shown when the request starts; onSuccess and onError each dismiss it only if it is
			// still showing.
			progressDialog.setMessage("正在提交注册信息...");
			progressDialog.show();
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

	};
}
