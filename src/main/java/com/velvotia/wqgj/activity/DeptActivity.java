/*
 * Browses the organisation tree one department at a time, showing a department's child departments
 * and then its contacts in one pull-to-refresh list. On creation it shows the root department
 * cached locally (looked up with getDeptGetPnote(0L)); if none is cached, it first fetches the
 * whole tree from the server, replaces the local department table, and then loads that root. A
 * "fresh_dept" broadcast acts on the static item: with "name" 1 it drills into a department, and
 * with 2 it opens a contact popup. Back climbs one layer using parentIdMap, which records the
 * parent id shown at each depth. The popup calls, texts, opens a chat with, or toggles the
 * favourite flag of the contact in item.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.adapter.GroupAdapter;
import com.velvotia.wqgj.service.ContactService;
import com.velvotia.wqgj.service.DeptService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.DeptVO;
import com.velvotia.wqgj.vo.GroupVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 组织结构浏览类
 */
public class DeptActivity extends BaseActivity {

	/**
	 * Holds this activity so callbacks and listeners can show dialogs and toasts; it is assigned
	 * in onCreate before any helper that takes it.
	 */
	private static Context ctx;

	private ImageButton backBtn;
	// 刷新
	private ImageButton refreshBtn;

	private PullToRefreshListView dept_listview;
	private LinearLayout contact_layout;
	private GroupAdapter groupAdapter;
	// 组织结构列表
	private List<DeptVO> data = new ArrayList<DeptVO>();
	// 联系人列表
	private List<ContactVO> contactData = new ArrayList<ContactVO>();
	// 部门和联系人混合列表
	private List<GroupVO> groupData = new ArrayList<GroupVO>();
	/**
	 * Name of the root department, which starts the breadcrumb text.
	 */
	private String currentDept;
	private TextView currentDept_text;
	/**
	 * Server id of the department whose children and contacts are listed; loadlocDeptCallback
	 * reads it, so it must be set before that loader runs.
	 */
	private Long parentId;
	private HttpUtil httpUtil;
	private DeptService deptService;
	private ContactService contactService;
	private ProgressDialog progressDialog;
	private UserVO user;
	/**
	 * Maps layer depth to the parentId shown at that depth, for example {1: rootId, 2: salesId}.
	 * loadlocDeptCallback.onFinish writes it and back() reads it; being static, it is reset in
	 * onDestroy.
	 */
	public static HashMap<Integer, Long> parentIdMap = new HashMap<Integer, Long>();
	/**
	 * Depth of the department being shown, where 1 is the root; at depth 1 back() finishes the
	 * activity.
	 */
	private int currentLayer = 1;

	/**
	 * Entry that broadcasts and popup buttons act on; its obj is cast to DeptVO for case 1 and to
	 * ContactVO for case 2 and for every popup action. This class only reads it and resets it.
	 */
	public static GroupVO item = new GroupVO();

	// 联系人信息显示PopWindow
	private PopupWindow popupWindow;
	// 获取自定义布局文件contact_bottom_popwindow.xml的视图
	private View popView;
	private TextView call_text;
	private TextView sendMsg_text;
	private TextView im_text;
	private TextView collect_text;

	public BroadcastReceiver freshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals("fresh_dept")) {

				// A missing extra defaults to -1, which matches no case and is ignored.
				switch (intent.getIntExtra("name", -1)) {
				case 1: // 进入下一级部门
					// The layer is raised before loading so onFinish stores the new parentId under
					// the new depth and keeps the parent's entry for back(); going from layer 1 to
					// layer 2 writes map[2] = child id.
					currentLayer++;
					parentId = ((DeptVO) item.getObj()).getServerId();// 设置父ID
					// Appends "->name" to the breadcrumb; back() cuts at the last '-', so
					// "HQ->Sales" becomes "HQ".
					currentDept_text.setText(currentDept_text.getText() + "->"
							+ ((DeptVO) item.getObj()).getName());
					groupData = new ArrayList<GroupVO>();
					new AsyncDataLoader(loadlocDeptCallback).execute();
					break;
				case 2:
					ContactVO contact = (ContactVO) item.getObj();
					// The label comes from the stored contact's favourite flag, 0 meaning not a
					// favourite, rather than from the in-memory item.
					if (contactService.getContact(contact).getIsFavorite() == 0) {
						collect_text.setText("添加收藏");
						collect_text
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.menu_icon_collect_n,
										0, 0, 0);
					} else {
						collect_text.setText("取消收藏");
						collect_text
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.menu_icon_collect_s,
										0, 0, 0);
					}
					// Shows the popup at the bottom of the window that contains contact_layout.
					popupWindow.showAtLocation(contact_layout, Gravity.BOTTOM,
							0, 0);
					popupWindow.update();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dept_list_view);

		ctx = this;
		httpUtil = new HttpUtil(ctx);
		deptService = new DeptService(ctx);
		contactService = new ContactService(ctx);
		// Settings are loaded before the logged-in user is read; that user's id later builds the
		// chat key.
		Setting.setSettings(ctx);
		user = Setting.getUser();

		initView();
		setListeners();
		checkData();

	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("-----进入消息组,注册广播");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("fresh_dept");
		// The receiver is registered only between onStart and onStop, so broadcasts sent while the
		// activity is stopped are not received.
		registerReceiver(freshReceiver, myIntentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(freshReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared static state so the next instance starts with no selected item and an
		// empty layer map.
		item = new GroupVO();
		parentIdMap = new HashMap<Integer, Long>();
	}

	// 按键过程实现返回事件
	private void back() {
		if (currentLayer > 1) {
			currentLayer--;
			currentDept_text.setText(currentDept_text.getText().toString()
					.substring(0, currentDept_text.getText().toString().lastIndexOf("-")));
			// Restores the parent id recorded for the layer now shown; deeper entries are left in
			// the map and get overwritten on the next drill-down.
			parentId = parentIdMap.get(currentLayer);
			// Cleared because loadlocDeptCallback appends to groupData instead of replacing it.
			groupData.clear();
			new AsyncDataLoader(loadlocDeptCallback).execute();
		} else {
			finish();
		}

	}

	// 构造View
	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		refreshBtn = (ImageButton) findViewById(R.id.titleRight);
		contact_layout = (LinearLayout) findViewById(R.id.contact_layout);
		currentDept_text = (TextView) findViewById(R.id.currentDept_text);
		dept_listview = (PullToRefreshListView) findViewById(R.id.dept_listview);
		// 底部popwindow
		popView = getLayoutInflater().inflate(
				R.layout.contact_bottom_popwindow, null, false);
		// The popup is focusable, and it has a background drawable and outside touch enabled so a
		// tap outside it dismisses it.
		popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setOutsideTouchable(true);// 点击外部隐藏

		popupWindow.update();// 刷新状态
		popupWindow.setAnimationStyle(R.style.side_popupWindow_animationPreview);

		call_text = (TextView) popView.findViewById(R.id.call_text);
		sendMsg_text = (TextView) popView.findViewById(R.id.sendMsg_text);
		im_text = (TextView) popView.findViewById(R.id.im_text);
		collect_text = (TextView) popView.findViewById(R.id.collect_text);
	}

	// 监听事件
	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		refreshBtn.setOnClickListener(clickListener);
		call_text.setOnClickListener(clickListener);
		sendMsg_text.setOnClickListener(clickListener);
		im_text.setOnClickListener(clickListener);
		collect_text.setOnClickListener(clickListener);

		dept_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pulling the list reloads the whole tree from the server, not just the current
				// layer.
				new AsyncDataLoader(loadSerCallback).execute();
			}
		});
	}

	// 初始化数据
	private void checkData() {
		// With a root cached, it is shown without any network call; otherwise loadSerCallback
		// fetches the tree and then loads this same root itself.
		DeptVO pNote = deptService.getDeptGetPnote(0L);
		if (pNote != null) {
			parentId = pNote.getServerId();
			currentDept = pNote.getName();
			currentDept_text.setText(currentDept);
			new AsyncDataLoader(loadlocDeptCallback).execute();
		} else {
			new AsyncDataLoader(loadSerCallback).execute();
		}
	}

	// 事件监听
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft: // 回退
				back();
				break;
			case R.id.titleRight: // 刷新按钮动作
				new AsyncDataLoader(loadSerCallback).execute();
				break;
			case R.id.collect_text: // 添加收藏
				ContactVO contact = (ContactVO) item.getObj();
				// Toggles the stored favourite flag: 0 becomes 1 and anything else becomes 0. The
				// label and icon are switched to match before the popup closes.
				if (contactService.getContact(contact).getIsFavorite() == 0) {
					contactService.updateContact(contact, 1);
					ToastUtil.show(ctx, "已添加收藏");
					collect_text.setText("取消收藏");
					collect_text
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.menu_icon_collect_s,
									0, 0, 0);

					popupWindow.update();
					popupWindow.dismiss();
				} else {
					contactService.updateContact(contact, 0);
					ToastUtil.show(ctx, "已取消收藏");
					collect_text.setText("添加收藏");
					collect_text
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.menu_icon_collect_n,
									0, 0, 0);
					popupWindow.update();
					popupWindow.dismiss();
				}

				break;
			case R.id.sendMsg_text:
				try {
					ContactVO mobile = (ContactVO) item.getObj();
					// A null or empty mobile number only shows a toast; nothing is launched.
					if (mobile.getMobile() != null
							&& !mobile.getMobile().equals("")) {
						Uri smsToUri = Uri
								.parse("smsto:" + mobile.getMobile());
						Intent mIntent = new Intent(Intent.ACTION_SENDTO,
								smsToUri);
						mIntent.putExtra("sms_body", "");
						startActivity(mIntent);
					} else {
						ToastUtil.show(ctx, "手机号码为空");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.im_text:
				ContactVO user = (ContactVO) item.getObj();
				// The local `user` shadows the field, so the logged-in user is reached as
				// DeptActivity.this.user. The chat key combines that id with the contact's server
				// id.
				WindowsUtil.getInstance()
						.goChatActivity(
								ctx,
								Global.getUsersKEY(
										DeptActivity.this.user.getId()
												.toString(), user
												.getServerId().toString()),
								user.getName(), user.getHeadImg());
				break;
			case R.id.call_text:
				try {
					ContactVO vo = (ContactVO) item.getObj();
					if (vo.getMobile() != null && !vo.getMobile().equals("")) {
						Intent intent = new Intent(); // 调用系统电话拨号
						// ACTION_CALL dials at once rather than opening the dialer; any exception
						// while launching it is printed and dropped.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + vo.getMobile()));
						startActivity(intent);
					} else {
						ToastUtil.show(ctx, "手机号码为空");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	// 加载服务器端数据回调
	private AsyncDataLoader.Callback loadSerCallback = new AsyncDataLoader.Callback() {

		// Shared between onStart and onFinish of one load; it stays null if the post throws.
		String result = null;

		@Override
		public void onPrepare() {
			// The dialog is attached to the parent activity when one exists, otherwise to this
			// activity.
			progressDialog = ProgressDialog.show(getParent() != null ? getParent() : ctx, "温馨提示", "正在加载部门...",
					false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject param = new JSONObject();
				param.put("param", "");
				result = httpUtil.post("/contact/loadOrganization", param);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			try {
				if (ResultUtil.getInstance().checkResult(result, ctx)) {
					JSONObject dataObj = JsonUtils.getJSONObject("data", result);
					data = SynchronizationUtil.json2DeptList(dataObj
							.toString());

					if (data != null) {
						// Local departments are replaced only when the delete reports success, so
						// a failed delete keeps the old tree.
						if (deptService.deleteAllDept()) {
							deptService.saveDept(data);
						}
					}

				}

			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// The finally block runs even when the request or parsing failed. It then reshows
				// whatever root is cached and resets the view to layer 1.
				dept_listview.onRefreshComplete();
				dept_listview.setSelection(0);

				groupData.clear();

				DeptVO pNote = deptService.getDeptGetPnote(0L);
				if (pNote != null) {
					currentLayer = 1;
					parentId = pNote.getServerId();
					currentDept = pNote.getName();
					currentDept_text.setText(currentDept);
					new AsyncDataLoader(loadlocDeptCallback).execute();
				}

			}
		}

	};

	// 加载本地部门数据回调
	private AsyncDataLoader.Callback loadlocDeptCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(getParent() != null ? getParent() : ctx, "温馨提示", "正在加载部门...",
					false, true);
		}

		@Override
		public void onStart() {
			try {
				// Departments are added before contacts, so the list shows subdepartments first;
				// types 1 and 2 tell GroupAdapter which object each row holds.
				data = deptService.findDeptByPid(parentId);
				contactData = contactService.findContactByDeptId(parentId);
				// 类型1为部门,类型2为联系人
				for (DeptVO dept : data) {
					GroupVO group = new GroupVO();
					group.setType(1);
					group.setObj(dept);
					groupData.add(group);
				}
				for (ContactVO contact : contactData) {
					GroupVO group = new GroupVO();
					group.setType(2);
					group.setObj(contact);
					groupData.add(group);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try {
				progressDialog.dismiss();

				// Recorded after the load so back() can return to this department from a deeper
				// layer.
				parentIdMap.put(currentLayer, parentId);

				groupAdapter = new GroupAdapter(ctx, groupData,
						R.layout.contact_list_item);
				dept_listview.setAdapter(groupAdapter);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

	};

	// 对监听的键盘事件进行逻辑处理
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ifDown = true;
		// Back-key events other than ACTION_UP call back() and are consumed; the release and all
		// other keys go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			back();
		} else {
			ifDown = super.dispatchKeyEvent(event);
		}
		return ifDown;

	}
}
