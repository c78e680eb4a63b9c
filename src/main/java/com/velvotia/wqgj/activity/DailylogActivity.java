/*
 * Hub screen for daily logs, where five buttons route through WindowsUtil to list, map and
 * subordinate screens and a back icon closes it. onCreate loads settings and finds the views, and
 * only then attaches this activity as the shared click listener, because setListener dereferences
 * the fields that initView fills. The pending-upload count is fetched again on every resume, so it
 * reflects uploads made on screens opened from here.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.service.DailylogService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;

/**
 * 日志主页
 */
public class DailylogActivity extends BaseActivity implements View.OnClickListener {

	private ImageView titleBack; // 返回

	private Button wait_complete_btn; // 待我完成

	private Button wait_upload_btn; // 待我上报

	private Button my_history_btn; // 我的历史

	private Button new_upload_btn; // 新建上报

	private Button user_search_btn; // 员工查询

	private DailylogService dailylogService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dailylog_main);

		dailylogService = new DailylogService(this);

		Setting.setSettings(this);

		initView();

		setListener();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.wait_complete_btn:
			// The three list buttons open the same page activity, told apart only by the integer
			// 0, 1 or 2 that matches the button pressed.
			WindowsUtil.getInstance().goDailylogpageActivity(this, 0);
			break;
		case R.id.wait_upload_btn:
			WindowsUtil.getInstance().goDailylogpageActivity(this, 1);
			break;
		case R.id.my_history_btn:
			WindowsUtil.getInstance().goDailylogpageActivity(this, 2);
			break;
		case R.id.new_upload_btn:
			// The string key tells the map screen which flow it serves, here a new daily log
			// upload.
			WindowsUtil.getInstance().goLocatemapActivity(this,
					"LOCATE_MAP_DAILYLOG_TYPE");
			break;
		case R.id.user_search_btn:
			WindowsUtil.getInstance().goSubordinateActivity(this,
					"DAILY_LOG");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Long userId = Setting.getUser().getId();
		// The count is looked up for the logged-in user held by Setting. A null Integer would be
		// concatenated as the text null.
		Integer count = dailylogService.getDailygroupCount(userId);

		wait_upload_btn.setText("待我上报" + "(" + count + ")");
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		wait_complete_btn.setOnClickListener(this);
		wait_upload_btn.setOnClickListener(this);
		my_history_btn.setOnClickListener(this);
		new_upload_btn.setOnClickListener(this);
		user_search_btn.setOnClickListener(this);
	}

	/**
	 * 初始化页面元素
	 */
	private void initView() {
		titleBack = (ImageView) findViewById(R.id.titleBack);
		wait_complete_btn = (Button) findViewById(R.id.wait_complete_btn);
		wait_upload_btn = (Button) findViewById(R.id.wait_upload_btn);
		my_history_btn = (Button) findViewById(R.id.my_history_btn);
		new_upload_btn = (Button) findViewById(R.id.new_upload_btn);
		user_search_btn = (Button) findViewById(R.id.user_search_btn);
	}

}
