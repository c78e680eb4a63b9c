/*
 * Lists the daily logs stored locally for one group's date, which is taken from the "obj" extra
 * and shown as the title. From here the user can delete a log after confirming, submit the group
 * to the write screen, or start a new visit from the map. The list is reloaded after a delete and
 * each time the screen restarts.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.DailylogshopsAdapter;
import com.velvotia.wqgj.service.DailylogService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.DailygroupVO;
import com.velvotia.wqgj.vo.DailylogVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.widget.MListView;

import java.util.List;

/**
 * 某日分组下的巡店日志列表
 */
public class DailylogshopsActivity extends BaseActivity {
	private ImageButton titleBack;
	private TextView titleText;// 标题
	private MListView waitListview;
	private Button submitBtn, newBtn;
	private DailylogService dailylogService;
	private DailygroupVO group;
	/**
	 * The log a pending delete applies to; it is set before the confirmation dialog is shown.
	 */
	private DailylogVO log;
	private AlertDialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailylog_shops);
		Setting.setSettings(this);
		dailylogService = new DailylogService(this);
		initView();
		setListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user returns, so logs added or changed elsewhere appear.
		initData();
	}

	private void initData() {
		UserVO user = Setting.getUser();
		// group must have been read from the extras; its date selects the logs shown.
		List<DailylogVO> logs = dailylogService.getDailylog(user.getId(),
				group.getDate());
		DailylogshopsAdapter adapter = new DailylogshopsAdapter(this, logs,
				R.layout.dailylog_shops);
		waitListview.setAdapter(adapter);
	}

	public void itemChange(DailylogVO vo) {
		log = vo;
	}

	public void itemDelete(DailylogVO vo) {
		log = vo;
		// One dialog is created once and reused; the message is set again on each use.
		deleteDialog.setMessage("确定要删除当前巡店记录吗?");
		deleteDialog.show();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.submitBtn:
				WindowsUtil.getInstance().goDailylogwriteActivity(
						DailylogshopsActivity.this, group);
				// Submitting hands the group to the write screen and closes this list.
				DailylogshopsActivity.this.finish();
				break;
			case R.id.newBtn:
				WindowsUtil.getInstance().goLocatemapActivity(
						DailylogshopsActivity.this,
						"LOCATE_MAP_DAILYLOG_TYPE");
				break;
			}

		}
	};
	/**
	 * Handles the dialog's confirm button. As a field initializer it is assigned at construction,
	 * before initView builds the dialog with it.
	 */
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dailylogService.deleteDailylog(log.getId());
			// Reloads from local storage so the deleted row disappears.
			initData();
		}
	};

	private void setListener() {
		titleBack.setOnClickListener(clickListener);
		submitBtn.setOnClickListener(clickListener);
		newBtn.setOnClickListener(clickListener);
	}

	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		waitListview = (MListView) findViewById(R.id.waitListview);
		titleText = (TextView) findViewById(R.id.titleText);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		newBtn = (Button) findViewById(R.id.newBtn);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			group = (DailygroupVO) bundle.getSerializable("obj");
		}
		if (group != null) {
			titleText.setText(group.getDate());
		}
		deleteDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", null).create();
		// First load, done only after group has been read above.
		initData();
	}

}
