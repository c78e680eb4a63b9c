/*
 * Shows the location-reporting settings saved at login: the two report intervals in seconds, the
 * daily time window and the week days. setSettings runs first so the stored location type can be
 * read, and initView must find the text views before initDate fills them.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.vo.LocationtypeVO;

public class LoginfoActivity extends BaseActivity {
	
	private TextView locinrateView;
	private TextView locoutrateView;
	private TextView loctimeView;
	private TextView locweekView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Setting.setSettings(this);
		setContentView(R.layout.loginfo);
		initView();
		initDate();
	}
	
	private void initDate() {
		// Expects a location type stored by a successful login; each value is shown as stored,
		// with a fixed unit or note.
		LocationtypeVO loc = Setting.getLocationtype();
		locinrateView.setText(loc.getInRate()+"秒/次");
		locoutrateView.setText(loc.getOutRate()+"秒/次");
		loctimeView.setText(loc.getStime()+" 至 "+loc.getEtime());
		locweekView.setText(loc.getWeek()+"(7代表星期日)");
	}
	
	private void initView() {
		locinrateView = (TextView)findViewById(R.id.locinrateView);
		locoutrateView = (TextView)findViewById(R.id.locoutrateView);
		loctimeView = (TextView)findViewById(R.id.loctimeView);
		locweekView = (TextView)findViewById(R.id.locweekView);
	}
}
