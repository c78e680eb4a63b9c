/*
 * Screen for recording the day's start-of-work and end-of-work attendance. It reads an address and
 * coordinates from the launching intent and shows today's stored record from AttendanceService.
 * The user submits an on-duty ("U") or off-duty ("D") record after confirming in a dialog. The
 * shared type field remembers which button was pressed and steers both payload builders and both
 * result handlers, so it must be set before either loader runs. A successful submission updates
 * attvo, the views and the local store; a late or early-leave result opens a popup whose submit
 * button posts a reason.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.AttendanceService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.tools.popupwindow.publicPopupwindow;
import com.velvotia.wqgj.vo.AttendanceVO;
import com.velvotia.wqgj.vo.attResultVO;

import org.json.JSONObject;

/**
 * 
 * 考勤
 * 
 */
public class AttendanceActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shared by both callbacks: each onPrepare replaces it, and onFinish, onDestroy and the back
	 * key dismiss it.
	 */
	private ProgressDialog progressDialog = null;

	/*
	 * 返回
	 */
	private ImageButton titleBakc;

	/*
	 * 标题文本
	 */
	private TextView titleText;

	/*
	 * 考勤类型
	 */
	private String type = "";

	/*
	 * 地址
	 */
	private String addstr;

	/*
	 * 查看考勤
	 */
	private Button attendancehistory;

	/**
	 * 年
	 */
	private TextView year_txt;

	/**
	 * 上班
	 */
	private Button to_work;

	/**
	 * 下班
	 */
	private Button off_work;

	/**
	 * 上班类型
	 */
	private TextView to_work_type;

	/**
	 * 下班类型
	 */
	private TextView off_work_type;

	/**
	 * 上班时间
	 */
	private TextView to_work_time;

	/**
	 * 下班时间
	 */
	private TextView off_work_time;

	/**
	 * 一个月中的第几周
	 */
	private TextView week_of_month;

	/**
	 * 第几个星期在年中
	 */
	private TextView week_of_year;

	/**
	 * 设置闹铃
	 */
	private Button set_alarm;

	/**
	 * 考勤记录
	 */
	private AttendanceVO attvo = null;

	/**
	 * 实例化HttpUtil
	 */
	private HttpUtil httpUtil;

	/**
	 * 考勤service
	 */
	private AttendanceService attendanceService;

	/**
	 * 地址控件
	 */
	private TextView address;

	/**
	 * 经度
	 */
	private Double lng;

	/**
	 * 纬度
	 */
	private Double lat;

	/**
	 * Built once in initView and reused for both record types; onClick replaces its message before
	 * each show.
	 */
	private AlertDialog submitPicalertDialog;

	private LayoutInflater inflater;

	/**
	 * Created only when a submission comes back late or early; content is then read both by
	 * onClick's submit check and by the reason payload builder.
	 */
	private View contentView;

	private EditText content;

	private Button submit;

	private LinearLayout parent_layout;

	/**
	 * Kept so the reason callback and onDestroy can close the popup.
	 */
	private PopupWindow popwindow;
	
	private TextView upstatusView;
	
	private TextView downstatusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first: setListener and setData use the views it finds and the address
		// it reads from the extras.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance);
		initView();
		setListener();
		setData();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService = new AppService(this);
		// The title comes from the app entry stored under the code "MY_ATTENDANCE", and the
		// entry's name is read directly, so that entry must exist.
		titleText.setText(appService.getAppBycode("MY_ATTENDANCE").getAppName());

		parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
		year_txt = (TextView) findViewById(R.id.year_txt);
		to_work = (Button) findViewById(R.id.to_work);
		off_work = (Button) findViewById(R.id.off_work);
		attendancehistory = (Button) findViewById(R.id.attendancehistory);
		to_work_type = (TextView) findViewById(R.id.to_work_type);
		to_work_time = (TextView) findViewById(R.id.to_work_time);
		off_work_type = (TextView) findViewById(R.id.off_work_type);
		off_work_time = (TextView) findViewById(R.id.off_work_time);
		week_of_year = (TextView) findViewById(R.id.week_of_year);
		week_of_month = (TextView) findViewById(R.id.week_of_month);
		set_alarm = (Button) findViewById(R.id.set_alarm);
		titleBakc = (ImageButton) findViewById(R.id.titleBack);
		address = (TextView) findViewById(R.id.address);
		upstatusView = (TextView) findViewById(R.id.up_status_view);
		downstatusView = (TextView) findViewById(R.id.down_status_view);

		// 实例化HttpUtil类
		httpUtil = new HttpUtil(this);

		// 实例化考勤service
		attendanceService = new AttendanceService(this);
		
		if("YX".equals("QZJ")){
			upstatusView.setText("上课状态:");
			downstatusView.setText("下课状态:");
		}
		
		// Header shows today's date, the week of the year wrapped as 第N周, and the week of the
		// month in brackets.
		year_txt.setText(TimeUtil.getInstance().getDate("yyyy年MM月dd日"));
		week_of_year.setText("第" + TimeUtil.getInstance().getWeekOfYear() + "周");
		week_of_month.setText("["+ TimeUtil.getInstance().getWeekOfMonth()+"]");

		submitPicalertDialog = new AlertDialog.Builder(AttendanceActivity.this)
				.setTitle("温馨提示")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {// 回调函数
							// Confirming starts submitAttendanceCallBack, which sends whichever
							// type onClick set just before showing the dialog.
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// 上传考勤数据
								new AsyncDataLoader(submitAttendanceCallBack)
										.execute();

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).create();

		// With no extras, addstr, lng and lat stay null. Bundle.getDouble returns 0.0 for a
		// missing key, so absent coordinates become 0.0 when a bundle exists.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			addstr = bundle.getString("address");
			lng = bundle.getDouble("lng");
			lat = bundle.getDouble("lat");
		}
	}

	private void setListener() {
		to_work.setOnClickListener(this);
		off_work.setOnClickListener(this);
		set_alarm.setOnClickListener(this);
		attendancehistory.setOnClickListener(this);
		titleBakc.setOnClickListener(this);
	}

	/**
	 * 设置数据
	 */
	public void setData() {
		address.setText(addstr);
		// Today's record, or null when none is stored; the display below is skipped in that case.
		attvo = attendanceService.findThatDayAttendance();

		if (null != attvo) {
			// A side counts as already recorded when either its address or its time is non-empty.
			// Its button is then greyed and made unclickable, and the stored "yyyy-MM-dd HH:mm:ss"
			// time is shown as its clock part only, e.g. "… 08:59:30" becomes "08:59:30".
			if (!TextUtils.isEmpty(attvo.getUpAddress())
					|| !TextUtils.isEmpty(attvo.getUpDate())) {
				to_work.setBackgroundResource(R.drawable.kq_title_r_bg);
				to_work.setClickable(false);
				to_work_type.setText(getStatus(attvo.getUpStatus()));
				to_work_time.setText(TimeUtil.formatDate(attvo.getUpDate(),
						"yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
			}

			if (!TextUtils.isEmpty(attvo.getDownAddress())
					|| !TextUtils.isEmpty(attvo.getDownDate())) {
				off_work.setBackgroundResource(R.drawable.kq_title_r_bg);
				off_work.setClickable(false);
				off_work_type.setText(getStatus(attvo.getDownStatus()));
				off_work_time.setText(TimeUtil.formatDate(attvo.getDownDate(),
						"yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Both windows are attached to this activity, so they are closed before it is torn down.
		if (popwindow != null) {
			popwindow.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 组装上班/下班考勤的提交参数
	 * 
	 * @return
	 */
	private JSONObject putAttendanceJSONObject(String type) {

		// Keys get an up_ or down_ prefix according to type, and the same address and coordinates
		// are copied into attvo so the later update call stores them. Any other type yields an
		// empty object; an exception is logged and the object is returned as built so far.
		JSONObject paramObj = null;
		try {
			paramObj = new JSONObject();

			if (type.equals("U")) {
				paramObj.put("type", type);
				paramObj.put("up_address", addstr);
				paramObj.put("up_lng", lng);
				paramObj.put("up_lat", lat);
				// 保存在sqlite
				attvo.setUpAddress(addstr);
				attvo.setUpLng(lng);
				attvo.setUpLat(lat);
			} else if (type.equals("D")) {
				paramObj.put("type", type);
				paramObj.put("down_address", addstr);
				paramObj.put("down_lng", lng);
				paramObj.put("down_lat", lat);
				// 保存在sqlite
				attvo.setDownAddress(addstr);
				attvo.setDownLng(lng);
				attvo.setDownLat(lat);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return paramObj;
	}

	/**
	 * 组装迟到、早退原因的提交参数
	 * 
	 * @return
	 */
	private JSONObject putAttendanceCatchJSONObject() {

		// Sends the server id saved from the earlier submission together with the reason,
		// Base64-encoded by Base64Util. attvo keeps the plain text and an exception status of 1
		// for the local update after success.
		JSONObject paramObj = null;

		try {
			paramObj = new JSONObject();

			if (type.equals("U")) {
				paramObj.put("type", type);
				paramObj.put("id", attvo.getServer_id());
				paramObj.put("content", Base64Util.getInstance().encode(
						content.getText().toString()));

				// 保存到sqlite
				attvo.setUpExceptionStatus(1);
				attvo.setUpFlagContent(content.getText().toString());
			} else if (type.equals("D")) {
				paramObj.put("type", type);
				paramObj.put("id", attvo.getServer_id());
				paramObj.put("content", Base64Util.getInstance().encode(
						content.getText().toString()));

				// 保存到sqlite
				attvo.setDownExceptionStatus(1);
				attvo.setDownFlagContent(content.getText().toString());
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}

		return paramObj;
	}

	/**
	 * 返回考勤状态
	 * 
	 * @param status
	 * @return
	 */
	public String getStatus(String status) {

		// Maps Z to 正常 (normal), C to 迟到 (late), T to 早退 (early leave) and E to 错误 (error). Null
		// or any other code gives "", because equals is called on the literal.
		String res = "";
		if ("Z".equals(status)) {
			res = "正常";
		} else if ("C".equals(status)) {
			res = "迟到";
		} else if ("T".equals(status)) {
			res = "早退";
		} else if ("E".equals(status)) {
			res = "错误";
		}

		return res;
	}

	/**
	 * 提交考勤
	 */
	public AsyncDataLoader.Callback submitAttendanceCallBack = new AsyncDataLoader.Callback() {
		// Held across calls because the response posted in onStart is read in onFinish.
		String submitResult = null;
		attResultVO attresultvo = null;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(AttendanceActivity.this,
					"温馨提示", "正在提交数据", false, true);
		}

		@Override
		public void onStart() {
			// Cleared so the result check never sees the response from a previous submission.
			submitResult = null;
			try {

				JSONObject paramObj = putAttendanceJSONObject(type);

				submitResult = httpUtil.post("/attendance/submitAttendance",
						paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {

				// The response is parsed only when checkResult accepts it.
				boolean flg = ResultUtil.getInstance().checkResult(submitResult, AttendanceActivity.this);

				
				if (flg) {

					attresultvo = SynchronizationUtil
							.getAttJSONObjectputVO(submitResult);

					if (null != attresultvo) {
						
						// The server's time, state and id replace the local values; server_id is
						// what the reason payload later sends. The button is hidden here, while
						// setData only disables it.
						if (type.equals("U")) {
							attvo.setUpDate(attresultvo.getServer_time());
							attvo.setUpStatus(attresultvo.getState());
							attvo.setServer_id(attresultvo.getServer_id());
							to_work.setVisibility(View.GONE);
							to_work_type.setText(getStatus(attvo.getUpStatus()));
							to_work_time.setText(TimeUtil.formatDate(
									attvo.getUpDate(), "yyyy-MM-dd HH:mm:ss",
									"HH:mm:ss"));
							attendanceService.updateToWorkAttendance(attvo);

						} else if (type.equals("D")) {
							attvo.setDownDate(attresultvo.getServer_time());
							attvo.setDownStatus(attresultvo.getState());
							attvo.setServer_id(attresultvo.getServer_id());
							off_work.setVisibility(View.GONE);
							off_work_type.setText(getStatus(attvo
									.getDownStatus()));
							off_work_time.setText(TimeUtil.formatDate(
									attvo.getDownDate(), "yyyy-MM-dd HH:mm:ss",
									"HH:mm:ss"));

							attendanceService.updateOffWorkAttendance(attvo);
						}
					}
				}

			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Runs even when parsing or the update throws, so the progress dialog never stays
				// open.
				progressDialog.dismiss();

				// The toast and the late/early check use the parsed result. It is reset at the end
				// because this callback object is reused on every submission.
				if (null != attresultvo) {
					ToastUtil.show(AttendanceActivity.this, attresultvo.getMsg());

					// 当返回状态为迟到或早退，软件提示用户填写原因
					if (!isFinishing() && (attresultvo.getState().equals("C")
							|| attresultvo.getState().equals("T"))) {

						// The popup is built only while the activity is not finishing: state C
						// asks for a lateness reason, T for an early-leave reason. Its submit
						// button is handled by the R.id.submit case in onClick.
						inflater = LayoutInflater
								.from(AttendanceActivity.this);
						contentView = inflater.inflate(
								R.layout.attendance_catch, null);

						content = (EditText) contentView
								.findViewById(R.id.content);
						submit = (Button) contentView.findViewById(R.id.submit);
						submit.setOnClickListener(AttendanceActivity.this);

						if (attresultvo.getState().equals("C")) {
							content.setHint("请填写迟到原因");
						}
						if (attresultvo.getState().equals("T")) {
							content.setHint("请填写早退原因");
						}

						// Stored so it can be closed after the reason is sent or when the activity
						// is destroyed.
						popwindow = publicPopupwindow.getInstance()
								.showAttendanceCatch(AttendanceActivity.this,
										contentView, parent_layout);

					}

					attresultvo = null;
				}
			}
		}
	};

	/**
	 * 提交迟到、早退原因
	 */
	public AsyncDataLoader.Callback submitAttendanceCatchCallBack = new AsyncDataLoader.Callback() {
		attResultVO attresultvo = null;
		String submitResult = null;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(AttendanceActivity.this,
					"温馨提示", "正在提交数据", false, true);
		}

		@Override
		public void onStart() {
			// Cleared for the same reason as in the submission callback.
			submitResult = null;
			try {
				JSONObject paramObj = putAttendanceCatchJSONObject();

				submitResult = httpUtil.post(
						"/attendance/submitAttendanceRemark", paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {

				boolean flg = ResultUtil.getInstance().checkResult(submitResult, AttendanceActivity.this);

				// The reason and status put into attvo by the payload builder are persisted only
				// after the server accepts them. type still holds the value set when the record
				// was submitted.
				if (flg) {
					attresultvo = SynchronizationUtil
							.getAttCatchJSONObjectputVO(submitResult);

					if (type.equals("U")) {
						attendanceService.updateToWorkCatch(attvo);
					}

					if (type.equals("D")) {
						attendanceService.updateOffWorkCatch(attvo);
					}

				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {

				if (null != attresultvo) {
					ToastUtil.show(AttendanceActivity.this, attresultvo.getMsg());
					attresultvo = null;
				}

				// The popup and the progress dialog close whatever the outcome, so a failed send
				// means the reason must be entered again from a new submission.
				if (popwindow != null) {
					popwindow.dismiss();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Both record buttons set type before showing the shared dialog; the confirm button then
		// reads it.
		switch (v.getId()) {
		case R.id.titleBack:
			// 返回
			this.finish();
			break;
		case R.id.to_work:
			// 上班
			type = "U";
			submitPicalertDialog.setMessage("确定要在这个位置提交上班考勤吗?");
			submitPicalertDialog.show();
			break;
		case R.id.off_work:
			// 下班
			type = "D";
			submitPicalertDialog.setMessage("确定要在这个位置提交下班考勤吗?");
			submitPicalertDialog.show();
			break;
		case R.id.set_alarm:
			// 设置闹铃
			WindowsUtil.getInstance().goDeskClockMainActivity(this);
			break;
		case R.id.attendancehistory:
			// 考勤记录
			WindowsUtil.getInstance().goAttendanceHistoryActivity(this);
			break;
		case R.id.submit:
			// A blank reason is rejected with a toast, and nothing is sent.
			if (TextUtils.isEmpty(content.getText().toString())) {
				ToastUtil.show(this, "请填写原因");
			} else {
				// 提交迟到、早退原因
				new AsyncDataLoader(submitAttendanceCatchCallBack).execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes a showing progress dialog and then still falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (progressDialog != null && progressDialog.isShowing()) {
				// 关闭进度对话框
				progressDialog.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
