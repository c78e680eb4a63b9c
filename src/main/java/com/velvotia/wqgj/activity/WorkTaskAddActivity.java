/*
 * Publishes a new work task. The user enters a title and content, picks assignees through
 * ContactSelectActivity and an end date through a date-picker dialog. save checks the fields and
 * starts an AsyncDataLoader that posts them to /office/submittask. On success, the server id,
 * server time and per-assignee feedback rows from the response are merged with the form values
 * into a WorkTaskVO, stored through WorkTaskService, and the screen closes. users and userIds are
 * shared between onActivityResult, which fills them, and the save callback, which reads them.
 */
package com.velvotia.wqgj.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.service.WorkTaskService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.TaskFeedBackVO;
import com.velvotia.wqgj.vo.WorkTaskVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkTaskAddActivity extends BaseActivity{
	private ImageButton titleBack;
	private Button titleRight;
	private TextView titleText;
	private EditText title_edit,content_edit;
	private TextView users_text,overtime_text;
	private LinearLayout user_layout;
	private Button submit_btn;
	private Context ctx;
	private HttpUtil httpUtil;
	/**
	 * users holds the display names shown in users_text and kept on the local record, while
	 * userIds is what the server receives; both stay empty until a contact selection returns.
	 */
	private String users = "";
	private String userIds = "";
	private ProgressDialog progressDialog;
	private WorkTaskService workTaskService;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.work_task_add_view);
    	ctx = this;
    	httpUtil = new HttpUtil(ctx);
    	workTaskService = new WorkTaskService(ctx);
    	initView();
    	setListener();
    }
    
    /**
     * 初始化视图
     */
    private void initView(){
    	titleBack = (ImageButton) findViewById(R.id.titleBack);
    	titleRight = (Button) findViewById(R.id.titleRight);
    	titleText = (TextView) findViewById(R.id.titleText);
    	titleText.setText("发布任务");
    	title_edit = (EditText) findViewById(R.id.title_edit);
    	content_edit = (EditText) findViewById(R.id.content_edit);
    	users_text = (TextView) findViewById(R.id.users_text);
    	overtime_text = (TextView) findViewById(R.id.overtime_text);
    	user_layout = (LinearLayout) findViewById(R.id.user_layout);
    	submit_btn = (Button) findViewById(R.id.submit_btn);
    	// Today's date seeds the picker's first selection; Calendar.MONTH is zero-based, matching
    	// what DatePickerDialog expects.
    	final Calendar c = Calendar.getInstance();
    	year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * 设置事件处理
     */
    private void setListener(){
    	titleBack.setOnClickListener(clickListener);
    	titleRight.setOnClickListener(clickListener);
    	submit_btn.setOnClickListener(clickListener);
    	overtime_text.setOnClickListener(clickListener);
    	user_layout.setOnClickListener(clickListener);
    }
    
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titleBack:
					finish();
					break;
				case R.id.titleRight:
					// The right title button jumps to the "report" history list, the same one the
					// hub's 已发布 button opens.
					WindowsUtil.getInstance().goWorkTaskHistoryActivity(ctx,"report");
					break;
				case R.id.user_layout: //选择联系人
					Intent intent = new Intent(ctx, ContactSelectActivity.class);
					Bundle bundle = new Bundle();
					// Multiple selection is requested; the reply is handled in onActivityResult.
					bundle.putBoolean("is_radio", false);
					bundle.putString("from", "WorkTask");
					intent.putExtras(bundle);
					startActivityForResult(intent, 9);
					break;
				case R.id.submit_btn: //提交
					save();
					break;
				case R.id.overtime_text: //设置结束时间
					showDialog(1);
					break;
			}
		}
	};
    
	/**
	 * Fields are checked in order and only the first empty one is reported; the request starts
	 * only when all four are filled.
	 */
	private  void save(){
		//检查必填项
		if(TextUtils.isEmpty(title_edit.getText().toString())){
			ToastUtil.shakeTip(ctx, "请填写标题！", title_edit);
		}else if(TextUtils.isEmpty(content_edit.getText().toString())){
			ToastUtil.shakeTip(ctx, "请填写任务内容！", content_edit);
		}else if(TextUtils.isEmpty(users_text.getText().toString())){
			ToastUtil.show(ctx, "请选择任务执行人！");
		}else if(TextUtils.isEmpty(overtime_text.getText().toString())){
			ToastUtil.show(ctx, "请选择结束时间！");
		}else{
			new AsyncDataLoader(saveWorkTaskCallback).execute();
		}
	}
	
	private AsyncDataLoader.Callback saveWorkTaskCallback = new AsyncDataLoader.Callback() {
		// Carries the server response from onStart to onFinish.
		String result = "";
    	@Override
    	public void onPrepare() {
    		// The progress dialog shows a spinner and can be cancelled by the user.
    		progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在下达任务...", false, true);
    	}
    	@Override
    	public void onStart() {
    		try {
				JSONObject paramObj = new JSONObject();
				// Title and content are Base64-encoded for the request, while the local record
				// stores the plain text.
				paramObj.put("title",Base64Util.getInstance().encode(title_edit.getText().toString()));
				paramObj.put("content",Base64Util.getInstance().encode(content_edit.getText().toString()));
				// The picker writes an unpadded year-month-day string, and midnight is appended to
				// form a full timestamp; the local record uses the same value.
				paramObj.put("over_time",overtime_text.getText().toString()+" 00:00:00");
				paramObj.put("users",userIds);
				result = httpUtil.post("/office/submittask", paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}
    	}
    	@Override
    	public void onFinish() {
			// The dialog is dismissed before any parsing, so it closes even when the result check
			// fails or parsing throws.
			progressDialog.dismiss();
    		try {
	    		// When the check fails nothing is saved and the screen stays open, so the user can
	    		// submit again.
	    		if(ResultUtil.getInstance().checkResult(result, ctx)) {
					JSONObject dataObj = JsonUtils.getJSONObject("data", result);
					String server_time = dataObj.getString("server_time");
					Long server_id = dataObj.getLong("server_id");
					JSONArray usersArray = JsonUtils.getJSONArray("users", dataObj.toString());
					List<TaskFeedBackVO> feedbackList = new ArrayList<TaskFeedBackVO>();
					WorkTaskVO vo = new WorkTaskVO();
					vo.setTitle(title_edit.getText().toString());
					vo.setContent(content_edit.getText().toString());
					vo.setServerId(server_id);
					vo.setCreatetime(server_time);
					// The creation date is the server time reformatted to its date part only.
					vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					vo.setCreateuser(Setting.getUser().getName());
					vo.setCreateuserId(Setting.getUser().getId());
					vo.setOvertime(overtime_text.getText().toString()+" 00:00:00");
					vo.setIscomplete("Y");
					vo.setUsers(users);
					// One TaskFeedBackVO is built per entry in data.users, each linked to the new
					// task by its server id; overContent is Base64-decoded, mirroring the encoding
					// used on send.
					for (int i = 0; i < usersArray.length(); i++) {
						JSONObject userObj = (JSONObject) usersArray.get(i);
						TaskFeedBackVO feedback = new TaskFeedBackVO();
						feedback.setServerId(userObj.getLong("id"));
						feedback.setTaskId(vo.getServerId());
						feedback.setUserName(userObj.getString("userName"));
						feedback.setUserId(userObj.getLong("userId"));
						feedback.setOverContent(Base64Util.getInstance().decode(userObj.getString("overContent")));
						feedback.setCompletedate(userObj.getString("completedate"));
						feedbackList.add(feedback);
					}
					vo.setFeedBackVO(feedbackList);
					workTaskService.saveWorkTask(vo);
					// The screen closes only after the local save; any exception above is printed
					// and leaves the screen open.
					finish();
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    };
	
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, so the selection is applied only when the contact screen
		// returns result code 9.
		switch (resultCode) {
		  case 9:
			  try {
				  Bundle bundle = data.getExtras();
				  if(bundle!=null){
					  // Each selection replaces the previous names and ids instead of adding to
					  // them.
					  users = bundle.getString("users");
					  userIds = bundle.getString("userIds");
					  users_text.setText(users);
				  }
				} catch (Exception e) {
					e.printStackTrace();
				}
			  break;
			default:
				break;
		}
	}
    
	/**
	 * These are seeded in initView; the onDateSet parameters with the same names shadow them.
	 */
	private int year, month, day;
	private String search_day;
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored and a date picker is always built. showDialog keeps the dialog it
		// creates for an id, so later taps reuse it with the last date picked.
		return new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1; no zero padding is added, so
						// single-digit months and days stay one digit.
						search_day = new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();
						// When TimeUtil.compare returns false, the field is cleared so save will
						// refuse to submit.
						if(TimeUtil.compare(search_day)){
							overtime_text.setText(search_day);
						}else{
							overtime_text.setText("");
							ToastUtil.show(ctx,"完成时间必须大于当前时间");
						}
					}
				}, year, month, day);
	}
    
}
