/*
 * Serves as the weekly log home screen, wiring a back button and three buttons to other screens
 * through WindowsUtil. One opens the history screen for the logged-in user's own id. One opens the
 * subordinate picker with the tag "WEEK_LOG". One starts a new weekly plan. It keeps no state
 * beyond the view references set in initView, which must run before setListener.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.UserVO;

/**
 * 功能：周志首页
 */
public class WeeklogMainActivity extends BaseActivity implements
		View.OnClickListener {
	// 返回按钮
	private ImageButton titleBack;
	// 我的上传
	private Button my_uploads_btn;
	// 查看下属
	private Button user_search_btn;
	// 周志
	private Button new_upload_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weeklog_main);
		Setting.setSettings(this);
		initView();
		setListener();
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		my_uploads_btn.setOnClickListener(this);
		user_search_btn.setOnClickListener(this);
		new_upload_btn.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		my_uploads_btn = (Button) findViewById(R.id.my_uploads_btn);
		user_search_btn = (Button) findViewById(R.id.user_search_btn);
		new_upload_btn = (Button) findViewById(R.id.new_upload_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.my_uploads_btn:
			// 跳转到下一个页面
			UserVO userVO = Setting.getUser();
			// Passing the logged-in user's own id lets WeeklogHistoryActivity match the id it
			// receives against the same user and open in its own-reports mode.
			WindowsUtil.getInstance().goWeeklogHistoryActivity(
					WeeklogMainActivity.this, userVO.getId());
			break;
		case R.id.user_search_btn:
			// 选择用户
			WindowsUtil.getInstance().goSubordinateActivity(
					WeeklogMainActivity.this, "WEEK_LOG");
			break;
		case R.id.new_upload_btn:
			// 调转到下一页
			WindowsUtil.getInstance().goWeeklyPlanFirstStepActivity(
					WeeklogMainActivity.this);

			break;
		}
	}

}
