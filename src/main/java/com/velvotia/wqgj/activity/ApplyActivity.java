/*
 * Shows counts of pending, submitted and handled applications and opens the matching list or the
 * new-application screen. initView titles the screen with the name of the app whose code is
 * MY_APPLY, cancels the notification that launched the screen, and creates the ApplyService.
 * setData then queries the three counts into the labels and button texts. onResume calls setData
 * again, so the counts are current when the user comes back from a list or a form.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.ApplyService;
import com.velvotia.wqgj.tools.WindowsUtil;

public class ApplyActivity extends BaseActivity implements OnClickListener {

	/** 顶部标题 */
	private TextView titleText;
	/** 顶部返回按钮 */
	private ImageView titleBack;
	/** 处理历史 */
	private Button history;
	/** 待审核数量 */
	private TextView pending_number;
	/** 已提交数量 */
	private TextView has_been_reported_number;
	/** 待审核 */
	private TextView pending_text;
	/** 已提交 */
	private TextView has_been_reported_text;
	/** 待审批按钮 */
	private Button pending_btn;
	/** 新建申请按钮 */
	private Button report_btn;
	private Button finish_btn;
	private Button finish1_btn;

	private ApplyService applyService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applt_main);
		initView();
		setListener();
		setData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		
		AppService appService=new AppService(this);
		titleText.setText(appService.getAppBycode("MY_APPLY").getAppName());
		
		titleBack = (ImageView) findViewById(R.id.titleBack);
		history = (Button) findViewById(R.id.history);
		pending_text = (TextView) findViewById(R.id.pending_text);
		has_been_reported_text = (TextView) findViewById(R.id.has_been_reported_text);
		pending_number = (TextView) findViewById(R.id.pending_number);
		has_been_reported_number = (TextView) findViewById(R.id.has_been_reported_number);
		pending_btn = (Button) findViewById(R.id.pending_btn);
		report_btn = (Button) findViewById(R.id.report_btn);
		finish_btn = (Button) findViewById(R.id.finish_btn);
		finish1_btn = (Button) findViewById(R.id.finish1_btn);

		// setData runs right after this and replaces the text of pending_btn and finish1_btn with
		// labels that include counts.
		pending_btn.setText("待审批");
		report_btn.setText("新建申请");
		pending_text.setText("待审批");
		has_been_reported_text.setText("已提交");
		finish1_btn.setText("已处理");
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getInt yields 0 when the extra is absent, so a notification is cancelled only on
			// launches that carry a positive id.
			int noticeID = bundle.getInt("notice_id");
			if (noticeID > 0) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
				nm.cancel(noticeID);
			}
		}
		
		applyService=new ApplyService(this);

	}

	/**
	 * 监听器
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
	 * Each call runs three count queries; the submitted count is shown both in
	 * has_been_reported_number and on finish_btn.
	 */
	public void setData() {
		int pendingcount=applyService.getApplyPendingCount();
		int finishCount=applyService.getApplyReportedCount();
		int finish=applyService.getApplyFinishCount();
		// The ints are converted to strings because TextView.setText(int) would treat them as
		// resource ids.
		pending_number.setText(new StringBuilder().append(pendingcount).toString());
		has_been_reported_number.setText(new StringBuilder().append(finishCount).toString());
		pending_btn.setText("待审核("+pendingcount+")");
		finish_btn.setText("已提交("+finishCount+")");
		finish1_btn.setText("已处理("+finish+")");
	}

	@Override
	protected void onResume() {
		super.onResume();
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:// 返回
			finish();
			break;
		case R.id.pending_btn:// 待审批
			// The pending and handled buttons open the same screen and differ only in the code
			// passed: WH here and an empty string for finish1_btn.
			WindowsUtil.getInstance().goApplyPendingActivity(this, "WH");
			break;
		case R.id.finish1_btn:// 已处理
			WindowsUtil.getInstance().goApplyPendingActivity(this, "");
			break;
		case R.id.finish_btn:// 已提交
			// finish_btn, whose label says submitted, opens the history screen.
			WindowsUtil.getInstance().goApplyHistoryActivity(this);
			break;
		case R.id.report_btn:// 新建申请
			WindowsUtil.getInstance().goApplyAddActivity(this);
			break;
		}

	}
}
