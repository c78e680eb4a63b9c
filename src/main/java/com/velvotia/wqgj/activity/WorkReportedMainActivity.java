/*
 * Entry screen for work reports: it shows the current user's pending and reported counts and opens
 * the approval, history or location-map screens. setData reads both counts from the local store;
 * onCreate and onResume both call it, so the counts are read again whenever the screen returns to
 * the front.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.WorkReportedService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;

public class WorkReportedMainActivity extends BaseActivity implements View.OnClickListener{
	private ImageView titleBack;
	private TextView titleText;
	private Button history,pending_btn,report_btn,finish_btn;
	private WorkReportedService workReportedService;
	private TextView pending_number,has_been_reported_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_reported_main);
		initView();
		setListener();
		setData();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService = new AppService(this);
		titleText.setText(appService.getAppBycode("MY_WORKLOG").getAppName());
		titleBack = (ImageView) findViewById(R.id.titleBack);
		history = (Button) findViewById(R.id.history);
		pending_number = (TextView) findViewById(R.id.pending_number);
		has_been_reported_number = (TextView) findViewById(R.id.has_been_reported_number);
		pending_btn = (Button) findViewById(R.id.pending_btn);
		report_btn = (Button) findViewById(R.id.report_btn);
		finish_btn = (Button) findViewById(R.id.finish_btn);
		// This label is replaced by setData with one that includes the reported count.
		finish_btn.setText("已上报");
		workReportedService = new WorkReportedService(this);
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		history.setOnClickListener(this);
		pending_btn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}
	
	public void setData(){
		
		// Both counts are filtered by the id of the user held in Setting.
		int pendingcount = workReportedService.getWorkReportedPendingCount(Setting.getUser().getId());
		int finishCount = workReportedService.getWorkReportedCount(Setting.getUser().getId());
		pending_number.setText(pendingcount+"");
		has_been_reported_number.setText(finishCount+"");
		// The same counts feed both the number fields and the button labels, so the two always
		// match.
		pending_btn.setText("待批阅"+"("+pendingcount+")");
		finish_btn.setText("已上报"+"("+finishCount+")");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.pending_btn:
			WindowsUtil.getInstance().goApprovalWorkReportedActivity(this);
			break;
		case R.id.finish_btn:
			// The reported button opens the report history screen (WorkReportedActivity).
			WindowsUtil.getInstance().goWorkReportedActivity(this);
			break;
		case R.id.report_btn:
			WindowsUtil.getInstance().goLocatemapActivity(this,"LOCATE_MAP_WORKLOG_TYPE");
			break;
		}
	}
	

}
