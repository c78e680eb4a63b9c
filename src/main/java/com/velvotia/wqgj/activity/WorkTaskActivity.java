/*
 * Runs the work-assignment hub screen. onCreate binds the views, sets fixed labels and cancels a
 * notification whose id came in the launching intent. onResume reloads the pending, published and
 * finished counts from WorkTaskService each time the screen comes to the front. The count buttons
 * open the history screen with a mode string ("pend", "report" or "finish"), and the publish
 * button opens the add screen. Because counts reload in onResume, returning from those screens
 * shows fresh numbers.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.WorkTaskService;
import com.velvotia.wqgj.tools.WindowsUtil;

/**
 * 工作指派
 */
public class WorkTaskActivity extends BaseActivity implements View.OnClickListener {
	private ImageView titleBack;
	private Button history;
	private TextView titleText;
	private TextView pending_text,pending_number,has_been_reported_number,has_been_reported_text;
	private Button pending_btn,report_btn,finish_btn,finish1_btn;
	private WorkTaskService workTaskService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_task_main);
		initView();
		setListener();
	}

	/**
	 * 初始化数据视图
	 */
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService = new AppService(this);
		// The title text is the name of the app entry stored under the code MY_TASK, not a fixed
		// string.
		titleText.setText(appService.getAppBycode("MY_TASK").getAppName());
		titleBack = (ImageView) findViewById(R.id.titleBack);
		history = (Button) findViewById(R.id.history);
		pending_text = (TextView) findViewById(R.id.pending_text);
		has_been_reported_text = (TextView) findViewById(R.id.has_been_reported_text);
		pending_number = (TextView) findViewById(R.id.pending_number);
		has_been_reported_number = (TextView) findViewById(R.id.has_been_reported_number);
		pending_btn = (Button)findViewById(R.id.pending_btn);
		report_btn = (Button)findViewById(R.id.report_btn);
		finish_btn = (Button)findViewById(R.id.finish_btn);
		finish1_btn = (Button)findViewById(R.id.finish1_btn);
		// These labels carry no counts; setData, run from onResume, overwrites the three button
		// labels with the count appended, for example a pending count of 3 gives "待完成(3)".
		pending_btn.setText("待完成");
		report_btn.setText("发布任务");
		pending_text.setText("待完成");
		finish_btn.setText("已发布");
		finish1_btn.setText("已完成");
		has_been_reported_text.setText("已发布");
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// Bundle.getInt returns 0 when the key is absent, so the id>0 check skips the cancel
			// when the screen was not opened from a notification.
			int id = bundle.getInt("notice_id");
			if(id>0){
				NotificationManager nm = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
				nm.cancel(id);
			}
		}
	}


	/**
	 * 设置事件处理
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		history.setOnClickListener(this);
		pending_btn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
		finish1_btn.setOnClickListener(this);
	}

	
	/**
	 * 设置待完成数量
	 */
	public void setData() {
		// A new service is built on each call, and this runs on every resume.
		workTaskService = new WorkTaskService(this);
		int pendingcount = workTaskService.getWorkTaskPendingCount();
		int reportcount = workTaskService.getWorkTaskReportedCount();
		int finishcount = workTaskService.getTaskFinishCount();
		// Appending "" turns the count into text; TextView.setText(int) would treat the number as
		// a resource id.
		pending_number.setText(pendingcount+"");
		has_been_reported_number.setText(reportcount+"");
		pending_btn.setText("待完成("+pendingcount+")");
		finish_btn.setText("已发布("+reportcount+")");
		finish1_btn.setText("已完成("+finishcount+")");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate keeps the counts current after a task is
		// published or handled elsewhere.
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.pending_btn:
			WindowsUtil.getInstance().goWorkTaskHistoryActivity(this,"pend");
			break;
		case R.id.finish1_btn:
			// The button labelled 已完成 opens the "finish" list, while finish_btn, labelled 已发布,
			// opens the "report" list.
			WindowsUtil.getInstance().goWorkTaskHistoryActivity(this,"finish");
			break;
		case R.id.finish_btn:
			WindowsUtil.getInstance().goWorkTaskHistoryActivity(this,"report");
			break;
		case R.id.report_btn:
			WindowsUtil.getInstance().goWorkTaskAddActivity(this);
			break;
		default:
			break;
		}
	}
}
