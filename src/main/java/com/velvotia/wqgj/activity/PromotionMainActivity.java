/*
 * A menu for activity uploads: its buttons go back, start a new upload through the locate map
 * screen, search subordinates, or open the logged-in user's own upload history. onCreate must call
 * initView before setListener because the listeners attach to the views that initView looks up.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.UserVO;

public class PromotionMainActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton titleBack;
	private Button my_uploads_btn;
	private Button user_search_btn;
	private Button new_upload_btn;
	
	
	private void setListener(){
		titleBack.setOnClickListener(this);
		my_uploads_btn.setOnClickListener(this);
		user_search_btn.setOnClickListener(this);
		new_upload_btn.setOnClickListener(this);
	}
	
	private void initView(){
		titleBack=(ImageButton)findViewById(R.id.titleBack);
		my_uploads_btn=(Button)findViewById(R.id.my_uploads_btn);
		user_search_btn=(Button)findViewById(R.id.user_search_btn);
		new_upload_btn=(Button)findViewById(R.id.new_upload_btn);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleBack:
			finish();
			break;
		case R.id.new_upload_btn:
			WindowsUtil.getInstance().goLocatemapActivity(this, "LOCATE_MAP_ACTIVITYUPLOAD_TYPE");
			break;
		case R.id.user_search_btn:
			// The "ACTIVITY_UPLOAD" type is passed on to the subordinate screen.
			WindowsUtil.getInstance().goSubordinateActivity(this, "ACTIVITY_UPLOAD");
			break;
		case R.id.my_uploads_btn:
			// Passing the logged-in user's own id makes PromotionHistoryActivity show the "我的上报"
			// title and keep the add button.
			UserVO user=Setting.getUser();
			WindowsUtil.getInstance().goPromotionHistoryActivity(this, user.getId());
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_main);
		Setting.setSettings(this);
		initView();
		setListener();
	}

	
}
