/*
 * Displays a reported location that arrives through a notification. It clears that notification,
 * takes the LocationVO carried as the NotificationVO's parameter object, and writes its user name,
 * address, longitude, latitude, location type and time into labelled text views. The back button
 * closes the screen.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.NotificationVO;

public class ImLocateReplyMapActivity extends BaseActivity {
	// 定义标题文本
	private TextView titleText;
	private TextView addressView;
	private TextView nameView;
	private TextView lngView;
	private TextView latView;
	private TextView typeView;
	private TextView timeView;
	// 定位信息
	private LocationVO location;
	// 定义返回按钮
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imlocate_reply);
		initView();
		setListeners();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when "notice_id" is absent, and only positive ids are cancelled, so
			// opening without a notification cancels nothing.
			int noticeID = bundle.getInt("notice_id");
			NotificationVO vo = (NotificationVO) bundle.getSerializable("objParam");
			if (noticeID > 0) {
				// 清除通知列表
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(noticeID);
			}
			if (vo != null) {
				// The NotificationVO's parameter object is expected to be a LocationVO; any other
				// type fails this cast.
				location = (LocationVO) vo.getParamObj();
			}
		}

		backBtn = (ImageButton) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		// The user name is used both as the screen title and in the name row.
		titleText.setText(location.getUserName());
		addressView = (TextView) findViewById(R.id.addressView);
		nameView = (TextView) findViewById(R.id.nameView);
		lngView = (TextView) findViewById(R.id.lngView);
		latView = (TextView) findViewById(R.id.latView);
		typeView = (TextView) findViewById(R.id.typeView);
		timeView = (TextView) findViewById(R.id.timeView);

		addressView.setText("地址：" + location.getAddress());
		nameView.setText("姓名：" + location.getUserName());
		// The coordinates are converted with String.valueOf so they show as plain numbers after
		// their labels.
		lngView.setText("经度：" + String.valueOf(location.getLongitude()));
		latView.setText("纬度：" + String.valueOf(location.getLatitude()));
		typeView.setText("方式：" + location.getLocationType());
		timeView.setText("时间：" + location.getCreateTime());
	}

	/**
	 * 文本框注册监听事件
	 */
	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
	}

	/**
	 * 监听器设置
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				// 返回
				finish();
				break;
			}
		}
	};
}
