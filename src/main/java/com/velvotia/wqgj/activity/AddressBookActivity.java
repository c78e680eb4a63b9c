/*
 * Hosts four embedded screens as tabs of a TabHost and lets four radio buttons choose which one is
 * visible. initView builds one Intent per screen, registers this activity as the listener of all
 * four buttons, and adds a tab for each screen under a string tag. onCheckedChanged then maps the
 * checked button's id to the same tag to switch tabs.
 */
package com.velvotia.wqgj.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class AddressBookActivity extends TabActivity implements
		OnCheckedChangeListener {

	private Intent messageIntent;
	private Intent contactIntent;
	private Intent deptIntent;
	private Intent favoriteIntent;
	private TabHost tabHost;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_view);
		
		initView();
	}
	
	private void initView(){
		messageIntent=new Intent(this,MessageGroupActivity.class);
		contactIntent=new Intent(this,ContactActivity.class);
		deptIntent=new Intent(this,DeptActivity.class);
		favoriteIntent=new Intent(this,ContactCollectActivity.class);
		
		((RadioButton)findViewById(R.id.message_btn)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.radio_contact)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.radio_dept)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.radio_favorite)).setOnCheckedChangeListener(this);
		// The tabHost field must be set before buildTabSpec runs, because buildTabSpec creates its
		// specs through it.
		tabHost=getTabHost();
		tabHost.addTab(buildTabSpec("message_tab", "消息", messageIntent));
		tabHost.addTab(buildTabSpec("contact_tab", "联系人", contactIntent));
		tabHost.addTab(buildTabSpec("dept_tab", "组织架构", deptIntent));
		tabHost.addTab(buildTabSpec("favorite_tab", "收藏", favoriteIntent));
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Events where a button becomes unchecked are ignored, so only the newly checked button
		// picks a tab; any other id leaves the current tab as it is.
		if(isChecked){
			switch(buttonView.getId()){
			case R.id.message_btn:
				tabHost.setCurrentTabByTag("message_tab");
				break;
			case R.id.radio_contact:
				tabHost.setCurrentTabByTag("contact_tab");
				break;
			case R.id.radio_dept:
				tabHost.setCurrentTabByTag("dept_tab");
				break;
			case R.id.radio_favorite:
				tabHost.setCurrentTabByTag("favorite_tab");
				break;
			}
		}
	}
	
	/**
	 * Joins the tag, a text indicator and the Intent that starts the tab's screen;
	 * setCurrentTabByTag finds the tab by this tag.
	 */
	private TabSpec buildTabSpec(String tag, String label, Intent in) {
		return tabHost.newTabSpec(tag).setIndicator(label).setContent(in);
	}
	
}
