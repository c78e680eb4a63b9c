/*
 * Acts as the entry screen for information collection. It shows counts of received and submitted
 * records for the current user, taken from the local InformationcollectionService, in both the
 * summary text views and the button labels. The buttons open the record list in "OT" mode or "MY"
 * mode, or open the location map to report a new item. The counts are reloaded in onResume so they
 * reflect changes made on those screens.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.InformationcollectionService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;

public class InformationCollectionMainActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView titleBack;
	// 标题文本
	private TextView titleText;
	private Button history;
	private TextView pending_number;
	private TextView has_been_reported_number;
	private Button pending_btn;
	private Button report_btn;
	private Button finish_btn;
	private InformationcollectionService informationcollectionService;// 数据库

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_collection_main);
		initView();
		setListener();
		setData();
		
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService = new AppService(this);
		// The title comes from the stored app entry with code "MY_INFOGET"; if that lookup fails,
		// setting the title fails with it.
		titleText.setText(appService.getAppBycode("MY_INFOGET").getAppName());
		titleBack = (ImageView) findViewById(R.id.titleBack);
		history = (Button) findViewById(R.id.history);
		pending_number = (TextView) findViewById(R.id.pending_number);
		has_been_reported_number = (TextView) findViewById(R.id.has_been_reported_number);
		pending_btn = (Button) findViewById(R.id.pending_btn);
		report_btn = (Button) findViewById(R.id.report_btn);
		finish_btn = (Button) findViewById(R.id.finish_btn);
		informationcollectionService = new InformationcollectionService(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int noticeID = bundle.getInt("notice_id");
			// Only a positive id from the launching notification is cancelled; 0 means the screen
			// was not opened from one.
			if (noticeID > 0) {
				// 清除通知列表
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(noticeID);
			}
		}
	}

	/**
	 * The history button is registered too, but onClick has no case for its id, so it falls to
	 * default.
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		history.setOnClickListener(this);
		pending_btn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}

	/**
	 * Both counts are keyed by the id of the user held in Setting. For example, 3 pending and 5
	 * submitted records show "3" and "5" in the summary views and the counts 3 and 5 in the button
	 * labels.
	 */
	public void setData() {
		// 查询待办
		int pendingcount = informationcollectionService
				.getInformationCollectionOT(Setting.getUser().getId());
		// 查询已办
		int finishCount = informationcollectionService
				.getInformationCollection(Setting.getUser().getId());
		pending_number.setText(pendingcount + "");
		has_been_reported_number.setText(finishCount + "");
		pending_btn.setText("收到(" + pendingcount + ")");
		finish_btn.setText("提交(" + finishCount + ")");
	}

	@Override
	protected void onResume() {
		// Runs right after onCreate on first launch, so the queries run twice then; on later
		// returns from the list or map screens it refreshes the counts.
		super.onResume();
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:// 返回按钮
			finish();
			break;
			case R.id.pending_btn:// 待办按钮
				// The "OT" mode shows received items, the same set counted by
				// getInformationCollectionOT.
				WindowsUtil.getInstance().goInformationcollectionActivity(
					InformationCollectionMainActivity.this, "OT");
			break;
			case R.id.finish_btn:// 已办按钮
				WindowsUtil
					.getInstance()
					.goInformationcollectionActivity(InformationCollectionMainActivity.this, "MY");
			break;
			case R.id.report_btn:// 采集上报按钮
				// The map is opened with a type string that marks it as an information-collection
				// report.
				WindowsUtil.getInstance().goLocatemapActivity(InformationCollectionMainActivity.this, "LOCATE_MAP_INFOMATION_TYPE");
			break;
		default:
			break;

		}
	}
	}
