/*
 * Main tabbed screen of the sales version: it marks the stored user as using "V_XIAOSHOU", builds
 * five tabs that each host an activity, and drives them with five RadioButtons acting as the tab
 * bar. After the views are built it prompts a data sync when no apps are stored, and an update
 * when the saved new-version JSON carries a higher version_code than the installed build. Activity
 * results go to the current tab's activity when it implements OnTabActivityResultListener. The
 * back key needs two presses within 2000 ms to close the screen, using the static isExit flag and
 * mHandler.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VersionUpdateUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.UserVO;

import org.json.JSONObject;

public class XSMainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener  {
	protected LocalActivityManager mLocalActivityManager;
	private AlertDialog alertDialog;
	private AlertDialog updateDialog;
	private Context ctx;
	
	private TabHost tabHost;
	private RadioButton radioAttendance;//考勤
	private RadioButton radioUpload;//提交信息
	private RadioButton radioCustomer;//客户管理
	private RadioButton radioHelp;//专属帮助
	private RadioButton radioSetting;//设置
	private Intent attendanceIntent;//考勤页面，直接使用另一个形式的考勤入口
	private Intent uploadIntent;//上报信息
	private Intent customerIntent;//客户管理
	private Intent helpIntent;//专属
	private Intent settingIntent;
	private AppService appService;
	
	/**
	 * Static, so shared by all instances; set by the first back press and cleared by mHandler 2000
	 * ms later.
	 */
	private static Boolean isExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xsmain);
		ctx = this;	
		Setting.setSettings(ctx);	
		appService = new AppService(ctx);
		UserVO user = Setting.getUser();
		user.setUseingVersion("V_XIAOSHOU");
		// The changed user is written back through Setting so later reads of Setting.getUser() see
		// the version tag.
		Setting.putUser(user);
		// Must run before checkApp and the version check, because both dialogs they show are
		// created in initView.
		initView(savedInstanceState);	
		checkApp();
		try {
			// Example: stored version_code 12 and installed versionCode 11 show updateDialog with
			// the JSON's remark; equal or lower codes show nothing. An empty value skips the
			// check, and a parse error or missing key is caught and printed.
			if(!TextUtils.isEmpty(Setting.getNewVersion())){
				JSONObject nv = new JSONObject(Setting.getNewVersion());
				int l_version = Setting.getDevice().getVersionCode();
				int n_version = nv.getInt("version_code");
				if(n_version > l_version){
					updateDialog.setMessage(nv.getString("remark"));
					updateDialog.show();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void checkApp() {
		try {
			int count  = appService.getAppCount();
			// Zero (or any value below 1) stored apps means no synced data, so the sync prompt is
			// shown.
			if(count <1 ){
				alertDialog.setMessage("必须同步数据后才能正常使用，是否现在就去同步数据？");
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Positive button of the sync prompt; it opens the init-data screen through WindowsUtil.
	 */
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			WindowsUtil.getInstance().goInitdataActivity(ctx, false);
		}
	};
	
	DialogInterface.OnClickListener versionListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
				try {
					// The JSON is read again at click time rather than reusing the one parsed in
					// onCreate, so it takes the stored value current at that moment.
					JSONObject nv = new JSONObject(Setting.getNewVersion());
					String CODE_PATH = nv.getString("update_uri");
					// When VersionUpdateUtil.flag is false only a toast saying a download is under
					// way is shown and no new download starts.
					if(VersionUpdateUtil.flag) {
						VersionUpdateUtil.getInstance(ctx, CODE_PATH).Beginning("wqgjApp.apk", "版本更新进度");
					}else {
						ToastUtil.show(ctx, "正在下载新版本...");
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
		}
	};
	
	private void initView(Bundle savedInstanceState) {	
		// Both dialogs pass null for the negative button, so that button only dismisses them.
		alertDialog = new AlertDialog.Builder(this)
		.setTitle("温馨提示")
		.setPositiveButton("立即同步",alertListener)
		.setNegativeButton("稍后再去", null).create();
		
		updateDialog = new AlertDialog.Builder(this)
		.setTitle("版本更新")
		.setPositiveButton("立即更新",versionListener)
		.setNegativeButton("稍后提示", null).create();
		
		
		//1考勤入口
		attendanceIntent = new Intent(this,KQMenuActivity.class);
		//2提交信息
		uploadIntent = new Intent(this,XSUploadActivity.class);
		//3客户管理
		customerIntent = new Intent(this,XSCustomerActivity.class); 
		//4专属帮助
		helpIntent = new Intent(this,XSHelperActivity.class);
		//5设置
		settingIntent = new Intent(this,SettingActivity.class);
		
		// The ids do not match the tabs by name: radio_index is attendance, radio_recommend
		// upload, radio_group customer, radio_qa help and radio_manage settings.
		radioAttendance = (RadioButton) findViewById(R.id.radio_index);
		radioUpload = (RadioButton) findViewById(R.id.radio_recommend);
		radioCustomer = (RadioButton) findViewById(R.id.radio_group);
		radioHelp = (RadioButton) findViewById(R.id.radio_qa);
		radioSetting = (RadioButton) findViewById(R.id.radio_manage);
		
		radioAttendance.setOnCheckedChangeListener(this);
		radioUpload.setOnCheckedChangeListener(this);
		radioCustomer.setOnCheckedChangeListener(this);
		radioHelp.setOnCheckedChangeListener(this);
		radioSetting.setOnCheckedChangeListener(this);
		
		// The tab tags added here must equal the ones used in setCurrentTabByTag in
		// onCheckedChanged, or selecting a button would not switch tabs.
		tabHost = getTabHost();
		tabHost.addTab(buildTabSpec("index_tab", 
				ctx.getResources().getString(R.string.menu_xs_kq), attendanceIntent));
		tabHost.addTab(buildTabSpec("recommend_tab", 
				ctx.getResources().getString(R.string.menu_xs_sb), uploadIntent));
		tabHost.addTab(buildTabSpec("group_tab", 
				ctx.getResources().getString(R.string.menu_xs_kh), customerIntent));
		tabHost.addTab(buildTabSpec("qa_tab", 
				ctx.getResources().getString(R.string.menu_xs_zs), helpIntent));
		tabHost.addTab(buildTabSpec("manage_tab", 
				ctx.getResources().getString(R.string.menu_xs_sz), settingIntent));
		
		// Checking this fires onCheckedChanged, which selects index_tab and sets the colors, so it
		// has to come after the listeners are set and the tabs added.
		radioAttendance.setChecked(true);
	}
	
	/**
	 * 创建tab页
	 * */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, Intent content) {
        return tabHost.newTabSpec(tag)
                .setIndicator(resLabel)
                .setContent(content);
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		// The button that loses its check also calls in with false and is ignored; only the newly
		// checked one switches the tab and recolors.
		if(isChecked){
		      // Each case gives the chosen button white text and the other four
		      // main_tab_checked_bg.
		      switch (buttonView.getId()) {
		          case R.id.radio_index:
		        	  tabHost.setCurrentTabByTag("index_tab");
		        	  radioAttendance.setTextColor(ctx.getResources().getColor(R.color.white)); 
		        	  radioUpload.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		        	  radioCustomer.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		        	  radioHelp.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		        	  radioSetting.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		              break;
		          case R.id.radio_recommend:
		        	  tabHost.setCurrentTabByTag("recommend_tab");
		        	  radioAttendance.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg)); 
		        	  radioUpload.setTextColor(ctx.getResources().getColor(R.color.white));
		        	  radioCustomer.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		        	  radioHelp.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		        	  radioSetting.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		              break;
		          case R.id.radio_group:
		        	  tabHost.setCurrentTabByTag("group_tab");
		        	  radioAttendance.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg)); 
		        	  radioUpload.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		        	  radioCustomer.setTextColor(ctx.getResources().getColor(R.color.white));
		        	  radioHelp.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		        	  radioSetting.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		              break;
		          case R.id.radio_qa:
		        	  tabHost.setCurrentTabByTag("qa_tab");
		    		  radioAttendance.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg)); 
		    		  radioUpload.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		    		  radioCustomer.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		    		  radioHelp.setTextColor(ctx.getResources().getColor(R.color.white));
		    		  radioSetting.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		              break;
		          case R.id.radio_manage:
		        	  tabHost.setCurrentTabByTag("manage_tab");
		    		  radioAttendance.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg)); 
		    		  radioUpload.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		    		  radioCustomer.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		    		  radioHelp.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
		    		  radioSetting.setTextColor(ctx.getResources().getColor(R.color.white));
		              break; 
		      }
	    }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fetched on first use and kept for later results.
		if (mLocalActivityManager == null) {
			mLocalActivityManager = getLocalActivityManager();
		}
		Activity subActivity = mLocalActivityManager.getCurrentActivity();
		// Results go to the current tab's activity only when it implements the listener; super is
		// called in either case.
		if(subActivity instanceof OnTabActivityResultListener){
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
	 
		super.onActivityResult(requestCode, resultCode, data);
	}
	 
	/**
	 * 将结果转交给当前tab页的回调接口
	 */
	public interface OnTabActivityResultListener {
		public void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;
		// Only back key events are handled here. Down events with repeat count 0 act on them, and
		// every other back event, such as key-up or auto-repeat, is consumed because b stays true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				if (!isExit) {   
					isExit = true;   
					ToastUtil.show(ctx, "再按一次退出");   
					// Example: a press at 0 ms shows the toast and sets isExit; a second press at
					// 1500 ms finishes the activity, while one at 2500 ms finds isExit already
					// cleared and only shows the toast again.
					mHandler.sendEmptyMessageDelayed(0, 2000);   
				} else {   
					this.finish(); 	
				}
			}
	    } else {
	    	b = super.dispatchKeyEvent(event);
	    }
	    return b;
	}

	/**
	 * Its only job is to clear isExit when the delayed message sent on the first back press
	 * arrives.
	 */
	Handler mHandler = new Handler() {   
		@Override  
		public void handleMessage(Message msg) {   
			super.handleMessage(msg);   
			isExit = false;   
		}
	};
}
