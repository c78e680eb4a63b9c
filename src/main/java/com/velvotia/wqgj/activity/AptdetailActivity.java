/*
 * Shows one approval request fetched from the server by id and lets the user act on it through
 * dialogs. onCreate builds the views and dialogs, reads "apt_id" and an optional "urgent_content"
 * from the intent extras, clears a notification when "notice_id" is positive, then posts
 * /apt/loadDetail. On success detailLoadListener fills the text views, shows any urge message and
 * calls initMenu, which compares the handler's mobile with the logged-in user's to pick the
 * approve/reject menu or the urge/delete menu. Each action posts to its own endpoint and keeps a
 * LoadControler so onDestroy can cancel it; a handled request is reloaded and a deleted one closes
 * the screen.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.vo.AptDetailVO;
import com.velvotia.wqgj.vo.UserVO;

import org.json.JSONObject;

/**
 * 审批详情界面
 */
public class AptdetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AptdetailActivity.class.getSimpleName();

	/**
	 * Handles of posted requests, kept so onDestroy can cancel them; each is overwritten when its
	 * request is posted again.
	 */
	private LoadControler loadDetailControler;
	private LoadControler submitUrgenControler;
	private LoadControler submitDeleteControler;
	private LoadControler submitHandleControler;

	private LayoutInflater mInflater;
	private VolleyUtil volleyUtil;
	
	/**
	 * Set from the "apt_id" extra; it stays 0 when the activity starts without extras, and that 0
	 * is still sent by loadDetail.
	 */
	private Long aptId = 0L;
	/**
	 * Decided by initMenu after a successful load: true when the logged-in user's mobile equals
	 * the handler's mobile, otherwise false.
	 */
	private Boolean isHandle = false;
	/**
	 * When non-empty, this text is shown in urgentDialog after each successful detail load;
	 * nothing ever clears it.
	 */
	private String urgentContent = null;

	/**
	 * Null until the first successful load; the menu listeners read its handler state, where "0"
	 * means still pending.
	 */
	private AptDetailVO detail;

	private TextView apt_type_name_text;
	private TextView apt_is_urgent_text;
	private TextView create_user_text;
	private TextView create_date_text;
	private TextView handler_info_text;
	private TextView apt_content_text;
	private TextView handle_state_text;
	private TextView handle_create_date_text;
	private TextView handle_content_text;

	private ImageButton titleBack;
	private Button submitBtn;

	private Dialog waitItemDialog;
	private Dialog historyItemDialog;

	/**
	 * Item order is the contract with the listeners: index 0 and 1 are the "which" values their
	 * switch statements test.
	 */
	private final String[] arrayWait = { "通过", "拒绝" };
	private final String[] arrayHistory = { "催办", "删除" };

	private Dialog submitHandleDialog;
	private RadioGroup apt_state_radio;
	private EditText handle_content_edit;

	private Dialog submitUrgentDialog;
	private EditText urgent_content_edit;

	private Dialog deleteDialog;

	private AlertDialog urgentDialog;

	/**
	 * Shared by cancel and plain confirm buttons; AlertDialog dismisses itself after a button
	 * click, so no code is needed here.
	 */
	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/**
	 * 历史申请的List监听器
	 */
	DialogInterface.OnClickListener historyDialogItemChangedListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// Urging is offered only while the state is "0", the value detailLoadListener
				// shows as 待审批.
				if ("0".equals(detail.getHandlerState())) {
					submitUrgentDialog.show();
				} else {
					ToastUtil.show(AptdetailActivity.this, "该申请已经审批");
				}
				break;
			case 1:
				// Deletion has no state check; it only asks for confirmation first.
				deleteDialog.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 待审批的List监听器
	 */
	DialogInterface.OnClickListener waitDialogItemChangedListener = new DialogInterface.OnClickListener() {
		// Both items open the same handle dialog and differ only in the pre-checked radio button,
		// which submitHandleListener turns into a state: choosing 拒绝 checks apt_state_radio_no, so
		// confirming sends apt_state "2".
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				if ("0".equals(detail.getHandlerState())) {
					apt_state_radio.check(R.id.apt_state_radio_ok);
					submitHandleDialog.show();
				} else {
					ToastUtil.show(AptdetailActivity.this, "该申请已经审批");
				}
				break;
			case 1:
				if ("0".equals(detail.getHandlerState())) {
					apt_state_radio.check(R.id.apt_state_radio_no);
					submitHandleDialog.show();
				} else {
					ToastUtil.show(AptdetailActivity.this, "该申请已经审批");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apt_detail_view);

		volleyUtil = new VolleyUtil(this);

		// Loads the settings before initMenu reads Setting.getUser().
		Setting.setSettings(this);

		// initView must run first because setListener uses titleBack and submitBtn, and the
		// dialogs shown by the listeners are created there.
		initView();
		setListener();

		//获得上一个界面的值
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {

			// getLong returns 0 when the key is absent.
			aptId = bundle.getLong("apt_id");
			urgentContent = bundle.getString("urgent_content");
			
			// 是否是通知进入该界面
			int noticeID = bundle.getInt("notice_id");
			if (noticeID > 0) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(noticeID);
			}
		}
		// Runs on every launch, with or without extras.
		loadDetail();
	}

	/**
	 * 初始化菜单信息
	 */
	private void initMenu() {
		// Called only from detailLoadListener after detail is set. Example: user mobile and
		// handler mobile are the same number, so isHandle becomes true and only waitItemDialog is
		// built; otherwise only historyItemDialog is built. Any exception is printed and isHandle
		// and the dialogs keep their previous values.
		try {
			UserVO user = Setting.getUser();
			if (null != user) {
				if (null != user) {
					String userMobile = user.getMobile();
					String handlerMobile = detail.getHandlerMobile();
					Global.log(TAG, "用户手机号是:" + userMobile + ",审批人手机号是:" + handlerMobile);
					if (handlerMobile.equals(userMobile)) {
						//如果审批人手机号和用户手机号一致说明是属于审批列表里的数据,不是历史数据
						isHandle = true;
						waitItemDialog = new AlertDialog.Builder(this).setTitle("选择操作项目？").setItems(arrayWait, waitDialogItemChangedListener).setNegativeButton("取消", cancelListener).create();
					} else {
						isHandle = false;
						historyItemDialog = new AlertDialog.Builder(this).setTitle("选择操作项目？").setItems(arrayHistory, historyDialogItemChangedListener).setNegativeButton("取消", cancelListener).create();
					}
					Global.log(TAG, "最后的审批条件是:" + isHandle);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载数据
	 */
	private void loadDetail() {
		try {
			// The reply goes to detailLoadListener, whose onRequest shows the progress dialog; a
			// JSON error is printed and nothing is posted.
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("apt_id", aptId);
			loadDetailControler = volleyUtil.post("/apt/loadDetail", paramObj, detailLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * 初始化视图信息
	 */
	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		apt_type_name_text = (TextView) findViewById(R.id.apt_type_name_text);
		apt_is_urgent_text = (TextView) findViewById(R.id.apt_is_urgent_text);
		create_user_text = (TextView) findViewById(R.id.create_user_text);
		create_date_text = (TextView) findViewById(R.id.create_date_text);
		handler_info_text = (TextView) findViewById(R.id.handler_info_text);
		apt_content_text = (TextView) findViewById(R.id.apt_content_text);
		handle_state_text = (TextView) findViewById(R.id.handle_state_text);
		handle_create_date_text = (TextView) findViewById(R.id.handle_create_date_text);
		handle_content_text = (TextView) findViewById(R.id.handle_content_text);

		mInflater = getLayoutInflater();

		// Inflated once with no parent; the EditText and RadioGroup are kept in fields so the
		// confirm listeners can read what the user entered.
		View submitUrgentView = mInflater.inflate(R.layout.dialog_apt_submit_urgent_view, null);
		urgent_content_edit = (EditText) submitUrgentView.findViewById(R.id.urgent_content_edit);
		submitUrgentDialog = new AlertDialog.Builder(this).setTitle("填写催办留言").setView(submitUrgentView).setPositiveButton("确定", submitUrgentListener).setNegativeButton("取消", cancelListener).create();

		deleteDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您确定要删除当前申请吗？").setPositiveButton("确定", submitDeleteListener).setNegativeButton("取消", cancelListener).create();

		View submitHandleView = mInflater.inflate(R.layout.dialog_apt_submit_handle_view, null);
		handle_content_edit = (EditText) submitHandleView.findViewById(R.id.handle_content_edit);
		apt_state_radio = (RadioGroup) submitHandleView.findViewById(R.id.apt_state_radio);

		submitHandleDialog = new AlertDialog.Builder(this).setTitle("申请审批").setView(submitHandleView).setPositiveButton("确定", submitHandleListener).setNegativeButton("取消", cancelListener).create();

		// Built without a message; detailLoadListener sets it from urgentContent before showing
		// it.
		urgentDialog = new AlertDialog.Builder(this).setTitle("催办提示").setPositiveButton("确定", cancelListener).create();

		// Placeholders shown until detailLoadListener fills each view.
		apt_type_name_text.setText("...");
		apt_is_urgent_text.setText("...");
		create_user_text.setText("...");
		create_date_text.setText("...");
		handler_info_text.setText("...");
		apt_content_text.setText("...");
		handle_state_text.setText("...");
		handle_create_date_text.setText("...");
		handle_content_text.setText("...");
	}

	/**
	 * 提交审批监听器
	 */
	DialogInterface.OnClickListener submitHandleListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			String content = handle_content_edit.getText().toString();

			// When no button is checked getCheckedRadioButtonId returns -1, so state stays "1"; ok
			// gives "1", no gives "2".
			int checkedId = apt_state_radio.getCheckedRadioButtonId();
			String state = "1";
			if (R.id.apt_state_radio_ok == checkedId) {
				state = "1";
			} else if (R.id.apt_state_radio_no == checkedId) {
				state = "2";
			}
			submitHandle(content, state);
		}
	};

	/**
	 * 提交审批
	 * 
	 * @param content
	 * @param state
	 */
	private void submitHandle(String content, String state) {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("apt_id", aptId);
			paramObj.accumulate("handler_suggestion", ecode(content));
			paramObj.accumulate("apt_state", state);
			// The reply goes to handleSubmitListener, which reloads the detail on success.
			submitHandleControler = volleyUtil.post("/apt/submitHandle", paramObj, handleSubmitListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 加载详情监听器 */
	private RequestManager.RequestListener detailLoadListener = new RequestManager.RequestListener() {

		// On failure only the progress dialog is hidden; the views keep their placeholders or
		// earlier values and the menu is not rebuilt.
		public void onError(String errorMsg, String url, int actionId) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		public void onRequest() {
			progressDialog.setMessage("正在加载详情...");
			progressDialog.show();
		}

		// checkResult decides success; if it fails or parsing yields null, nothing on screen
		// changes. The finally block hides the progress dialog in every case, exceptions included.
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				ResultUtil util = ResultUtil.getInstance();
				if (util.checkResult(submitResult, AptdetailActivity.this)) {
					detail = SynchronizationUtil.json2AptDetail(submitResult);
					if (null != detail) {

						apt_type_name_text.setText(detail.getAptTypeName());
						if (detail.getIsUrgent()) {
							apt_is_urgent_text.setText("已加急");
						} else {
							apt_is_urgent_text.setText("未加急");
						}
						create_user_text.setText(detail.getUserName());
						create_date_text.setText(TimeUtil.ago(detail.getCreateDate()));
						handler_info_text.setText(detail.getHandlerName());
						apt_content_text.setText(detail.getContent());
						// A state other than "0", "1" or "2" leaves the previous text, "..." on
						// the first load.
						if ("0".equals(detail.getHandlerState())) {
							handle_state_text.setText("待审批");
						} else if ("1".equals(detail.getHandlerState())) {
							handle_state_text.setText("已同意");
						} else if ("2".equals(detail.getHandlerState())) {
							handle_state_text.setText("已拒绝");
						}

						handle_create_date_text.setText(TimeUtil.ago(detail.getHandleDate()));
						handle_content_text.setText(detail.getHandlerSuggestion());
						//数据出来后,判断当前是不是需要消息推荐进入的
						if (!TextUtils.isEmpty(urgentContent)) {
							urgentDialog.setMessage(urgentContent);
							urgentDialog.show();
						}
						// Called last because it reads detail, which is assigned just above.
						initMenu();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};

	/*** 提交审批监听器 */
	private RequestManager.RequestListener handleSubmitListener = new RequestManager.RequestListener() {

		public void onError(String errorMsg, String url, int actionId) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		public void onRequest() {
			progressDialog.setMessage("正在提交申请结果...");
			progressDialog.show();
		}

		// Success is judged by checkResult; on failure the dialog text is kept for another try.
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				ResultUtil util = ResultUtil.getInstance();
				if (util.checkResult(submitResult, AptdetailActivity.this)) {
					// The text box is cleared and the detail reloaded, so the shown state and the
					// "0" checks follow the handling.
					handle_content_edit.setText("");
					loadDetail();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};

	/** 提交催办侦听器 */
	DialogInterface.OnClickListener submitUrgentListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			String content = urgent_content_edit.getText().toString();
			// Reads the text when the user confirms; the field is cleared only after the server
			// accepts the urge.
			submitUrge(content);
		}
	};

	/**
	 * 提交催办
	 * 
	 * @param content
	 */
	private void submitUrge(String content) {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("apt_id", aptId);
			paramObj.accumulate("urge_content", ecode(content));
			// The reply goes to urgeSubmitListener.
			submitUrgenControler = volleyUtil.post("/apt/submitUrge", paramObj, urgeSubmitListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 提交催办监听器 */
	private RequestManager.RequestListener urgeSubmitListener = new RequestManager.RequestListener() {

		public void onError(String errorMsg, String url, int actionId) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		public void onRequest() {
			progressDialog.setMessage("正在提交催办申请...");
			progressDialog.show();
		}

		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				ResultUtil util = ResultUtil.getInstance();
				if (util.checkResult(submitResult, AptdetailActivity.this)) {
					// Only the input is cleared; the detail is not reloaded after an urge.
					urgent_content_edit.setText("");
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};

	/** 删除侦听器 */
	DialogInterface.OnClickListener submitDeleteListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			submitDelete();
		}
	};

	/**
	 * 删除申请
	 */
	private void submitDelete() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("apt_id", aptId);
			// The reply goes to deleteSubmitListener, which closes the screen on success.
			submitDeleteControler = volleyUtil.post("/apt/submitDelete", paramObj, deleteSubmitListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 提交删除监听器 */
	private RequestManager.RequestListener deleteSubmitListener = new RequestManager.RequestListener() {

		public void onError(String errorMsg, String url, int actionId) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		public void onRequest() {
			progressDialog.setMessage("正在提交删除...");
			progressDialog.show();
		}

		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				ResultUtil util = ResultUtil.getInstance();
				if (util.checkResult(submitResult, AptdetailActivity.this)) {
					// The request no longer exists, so the activity closes instead of reloading.
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * 生命周期销毁
	 */
	@Override
	protected void onDestroy() {
		// Each request that was posted is cancelled; a controller stays null when its action was
		// never used.
		super.onDestroy();

		//取消可能未完成的请求
		if (null != loadDetailControler)
			loadDetailControler.cancel();
		if (null != submitUrgenControler)
			submitUrgenControler.cancel();
		if (null != submitDeleteControler)
			submitDeleteControler.cancel();
		if (null != submitHandleControler)
			submitHandleControler.cancel();
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the submit button shows whichever menu initMenu built for the
		// current user.
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.submitBtn:
			Global.log(TAG, "点击菜单时的状态是:" + isHandle);
			// 详情未加载成功前菜单尚未创建
			if (isHandle) {
				if (null != waitItemDialog) {
					waitItemDialog.show();
				}
			} else {
				if (null != historyItemDialog) {
					historyItemDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}
}
