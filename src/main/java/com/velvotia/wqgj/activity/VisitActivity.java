/*
 * Visit hub: shows how many visits are pending and finished, and routes to the pending, finished
 * and new-visit screens. initView takes the screen title from the app entry with code MY_VISIT and
 * reuses it in the button and label texts, then setData asks VisitPlanService for both counts.
 * Because onResume calls setData again, the numbers are refreshed whenever the user comes back
 * from one of the sub screens.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.VisitPlanService;
import com.velvotia.wqgj.tools.WindowsUtil;

public class VisitActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleText;
	private ImageView titleBack;//标题返回键
	private Button history;// 标题下方的历史
	
	private TextView pending_number;//代办数
	private TextView has_been_reported_number;//已填报数
	private Button pending_btn;//代办
	private Button report_btn;//新建
	private Button finish_btn;//完成
	private TextView pending_text;
	private TextView has_been_reported_text;
	
	private String titleName = "";                                    
	
	//Service
	private VisitPlanService visitPlanService;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_view);
		
		initView();
		setListener();
		
		//设置页面内容
		setData();	
	}
	
	private void initView(){
		titleText=(TextView)findViewById(R.id.titleText);
		// Every label below is built from this name, so it has to be read before them.
		titleName = new AppService(this).getAppBycode("MY_VISIT").getAppName();
		titleText.setText(titleName);
		
		titleBack=(ImageView)findViewById(R.id.titleBack);
		history = (Button)findViewById(R.id.history);
		
		pending_number = (TextView) findViewById(R.id.pending_number);
		has_been_reported_number = (TextView) findViewById(R.id.has_been_reported_number);
		pending_btn = (Button) findViewById(R.id.pending_btn);
		report_btn = (Button) findViewById(R.id.report_btn);
		finish_btn = (Button) findViewById(R.id.finish_btn);
		pending_text = (TextView) findViewById(R.id.pending_text);
		has_been_reported_text = (TextView) findViewById(R.id.has_been_reported_text);
		
		history.setVisibility(View.GONE);
		pending_btn.setText("待"+titleName);
		report_btn.setText("新建"+titleName);
		pending_text.setText("待"+titleName);
		has_been_reported_text.setText("已"+titleName);
		
		//判断是否从通知条转入过来的
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// getInt returns 0 when the extra is absent, so only a launch carrying a positive
			// notice_id cancels a notification.
			int noticeID = bundle.getInt("notice_id");
			if(noticeID > 0){
				NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(noticeID);      //删除通知条
			}
		}
		
		// Created last in initView, but setData in onCreate needs it, so initView must run first.
		visitPlanService = new VisitPlanService(this);
	}
	
	private void setListener(){
		titleBack.setOnClickListener(this);
		pending_btn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}
	
	/**
	 * 设置页面数据
	 */
	public void setData(){
		
		int pendingcount=visitPlanService.getVisitPendingCount();
		int finishcount=visitPlanService.getVisitFinishCount();
		
		pending_number.setText(pendingcount+"");
		has_been_reported_number.setText(finishcount+"");
		
		// Replaces the plain label set in initView with one carrying the count, e.g. 3 pending
		// gives "待" + title + "(3)".
		pending_btn.setText("待" +titleName+"("+ pendingcount +")");
		finish_btn.setText("已完成("+ finishcount +")");
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate on first start, so the counts are read twice then; later
		// calls pick up changes made in the sub screens.
		setData();	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.pending_btn://待走访
			WindowsUtil.getInstance().goVisitPendingActivity(this);
			break;
		case R.id.finish_btn://已走访,已完成
			WindowsUtil.getInstance().goVisitFinishActivity(this);
			break;
		case R.id.report_btn://新建走访
			WindowsUtil.getInstance().goVisitAddActivity(this);
			break;
		}
	}
}
