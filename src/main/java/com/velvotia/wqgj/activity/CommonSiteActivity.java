/*
 * Shows one sound option bound to Setting. The checkbox starts from Setting.getIsPlaySound, and
 * each tap writes the new checked state back with Setting.setIsPlaySound.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.velvotia.wqgj.setting.Setting;

public class CommonSiteActivity extends BaseActivity {
	private ImageButton backBtn;
	private CheckBox message_check_btn;
	private Context ctx;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_site_view);
		ctx=this;
		// This is called before initView, which reads the sound flag from Setting.
		Setting.setSettings(ctx);
		initView();
		setListener();
	}
	
	private void initView(){
		backBtn=(ImageButton)findViewById(R.id.titleBack);
		message_check_btn=(CheckBox)findViewById(R.id.message_check_btn);
		if(Setting.getIsPlaySound())
			message_check_btn.setChecked(true);
		else
			message_check_btn.setChecked(false);
	}
	
	private void setListener(){
		backBtn.setOnClickListener(clickListener);
		message_check_btn.setOnClickListener(clickListener);
	}
	

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.message_check_btn:
				// The checkbox has already toggled when onClick runs, so the stored value matches
				// what the user now sees.
				Setting.setIsPlaySound(
						message_check_btn.isChecked());
				break;
			}
		}
	};
}
