/*
 * Hosts the main tabbed screen, with five tabs that each embed a menu activity, switched by a row
 * of radio buttons whose text colour marks the selected one. On creation it loads settings, stamps
 * the stored user with version "V_BASE", builds the dialogs and tabs, and then may prompt for a
 * data sync or a newer release. The update dialog reads its text and download address from a JSON
 * string kept in Setting. Back presses are intercepted for a press-twice-to-exit rule that relies
 * on a static flag and a delayed Handler message.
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

public class BaseMainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener{
	
	private Context ctx ;
	
	private TabHost tabHost;
	
	private Intent uploadIntent;
	private Intent customerIntent;
	private Intent helpIntent;
	private Intent settingIntent;
	private Intent attendanceIntent;
	
	private RadioButton radioAttendance ;
	private RadioButton radioUpload;
	private RadioButton radioCustomer;
	private RadioButton radioHelp;
	private RadioButton radioSetting;
	
	private AppService appService;
	
	private AlertDialog alertDialog;
	private AlertDialog updateDialog;//版本更新提示
	
	/**
	 * Static, so the flag is shared by every instance of this screen; it goes true on the first
	 * back press and is reset to false by mHandler two seconds later.
	 */
	private static Boolean isExit=false;  
	
	/**
	 * Kept so onActivityResult can find the tab activity currently on screen.
	 */
	protected LocalActivityManager mLocalActivityManager;
	
	/**
	 * Embedded tab activities implement this to receive results, which onActivityResult passes on
	 * to the visible tab.
	 */
	public interface OnTabActivityResultListener {
		public void onTabActivityResult(int requestCode, int resultCode, Intent data) ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocalActivityManager = getLocalActivityManager();
		setContentView(R.layout.basemain);
		ctx = this;
		// Setting must be loaded from this context before getUser and the other Setting reads
		// below.
		Setting.setSettings(ctx);
		appService = new AppService(ctx);
		UserVO u = Setting.getUser();
		// The stored user record is overwritten with "V_BASE" as its version code each time this
		// screen is created, and putUser saves the change.
		u.setUseingVersion("V_BASE");
		Setting.putUser(u);
		// Must run before checkApp and the version check, because both show dialogs that are only
		// created inside initView.
		initView(savedInstanceState);
		/*
		 * 检查本地权限是否已同步，如果没有，提示前去同步
		 * */
    	checkApp();
    	//版本检测
    	try {
    		// The new-version entry is a JSON string with "version_code", "remark" and
    		// "update_uri"; an empty value skips the check, and a parse error or missing key is
    		// printed and ignored.
    		if(!TextUtils.isEmpty(Setting.getNewVersion())){
        		JSONObject jo = new JSONObject(Setting.getNewVersion());
        		int locVersionCode = Setting.getDevice().getVersionCode();
        		int upVersionCode = jo.getInt("version_code");
        		// Only a strictly higher code prompts: with a local code of 12, a code of 13 shows
        		// the dialog, but 12 or 11 does not.
        		if(upVersionCode>locVersionCode){//有新版本，提示后升级
        			updateDialog.setMessage(jo.getString("remark"));
        			updateDialog.show();
        		}
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 检查本地权限是否已同步，如果没有，提示前去同步
	 * */
	private void checkApp() {
		try {
			int count = appService.getAppCount();
			// With no app records stored locally, the user is asked to sync; any failure in the
			// count is only printed.
			if(count<1){
				alertDialog.setMessage("必须同步数据后才能正常使用，是否现在就去同步数据？");
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView(Bundle savedInstanceState) {
		// Both dialogs are built once here and reused, with their messages set just before each
		// show; a negative button does nothing but close.
		alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
			.setPositiveButton("立即同步",alertListener)
			.setNegativeButton("稍后再去", null).create();
		updateDialog = new AlertDialog.Builder(this).setTitle("版本更新")
				.setPositiveButton("立即更新",versionListener)
				.setNegativeButton("稍后提示", null).create();
		
		attendanceIntent = new Intent(this,BaseKQMenuActivity.class) ;
		uploadIntent = new Intent(this,BaseCXMenuActivity.class) ;
		customerIntent = new Intent(this,BaseSBMenuActivity.class) ;
		helpIntent = new Intent(this,BaseXXMenuActivity.class) ;
		settingIntent = new Intent(this,BaseSZMenuActivity.class) ;
		
		radioAttendance = (RadioButton) findViewById(R.id.radio_index);
		radioUpload = (RadioButton) findViewById(R.id.radio_recommend);
		radioCustomer = (RadioButton) findViewById(R.id.radio_group);
		radioHelp = (RadioButton) findViewById(R.id.radio_qa);
		radioSetting = (RadioButton) findViewById(R.id.radio_manage) ;
		
		radioAttendance.setOnCheckedChangeListener(this);
		radioUpload.setOnCheckedChangeListener(this); 
		radioCustomer.setOnCheckedChangeListener(this);
		radioHelp.setOnCheckedChangeListener(this);
		radioSetting.setOnCheckedChangeListener(this);
		
		// Tabs are added in the same order as the radio buttons, and each tag here must match the
		// tag used in onCheckedChanged.
		tabHost = getTabHost();
		tabHost.addTab(buildTabSpec("index_tab", ctx.getResources().getString(R.string.menu_xs_kq),attendanceIntent));
		tabHost.addTab(buildTabSpec("recommend_tab", ctx.getResources().getString(R.string.menu_xs_sb),uploadIntent));
		tabHost.addTab(buildTabSpec("group_tab", ctx.getResources().getString(R.string.menu_xs_kh),customerIntent));
		tabHost.addTab(buildTabSpec("qa_tab", ctx.getResources().getString(R.string.menu_xs_zs),helpIntent));
		tabHost.addTab(buildTabSpec("manage_tab", ctx.getResources().getString(R.string.menu_xs_sz),settingIntent));
		// Checking the first button goes through onCheckedChanged, which needs the listeners set
		// and the tabs added above.
		radioAttendance.setChecked(true);
	}

	private TabHost.TabSpec buildTabSpec(String tag, String resLabel,final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(resLabel).setContent(content);
	}
	
	/**
	 * "Sync now" opens the data-initialisation screen through WindowsUtil.
	 */
	android.content.DialogInterface.OnClickListener alertListener = new android.content.DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			WindowsUtil.getInstance().goInitdataActivity(ctx,false);
		}
	};
	
	/**
	 * Re-parses the stored version JSON for "update_uri", then either starts downloading
	 * "wqgjApp.apk" or, when VersionUpdateUtil.flag is false, only shows a toast that a download
	 * is in progress.
	 */
	android.content.DialogInterface.OnClickListener versionListener = new android.content.DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				JSONObject jo = new JSONObject(Setting.getNewVersion());
				String uri = jo.getString("update_uri");
				if(VersionUpdateUtil.flag){
					VersionUpdateUtil.getInstance(ctx, uri).Beginning("wqgjApp.apk", "版本更新进度");
				}else{
					ToastUtil.show(ctx, "正在下载新版本...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so only the newly chosen button switches the tab; its text
		// turns white and the other four take the main_tab_checked_bg colour.
		if(isChecked){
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
		// Results go only to a visible tab activity that implements OnTabActivityResultListener,
		// and the default handling still runs afterwards.
		Activity subActivity = mLocalActivityManager.getCurrentActivity();
		if(subActivity instanceof OnTabActivityResultListener){
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data) ;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		// Every back event is consumed, whether down or up, so the default back handling never
		// closes the screen; all other keys go to the default dispatch.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){  
            // A repeat count of 0 ignores auto-repeat from a held key, so holding back cannot
            // count as the second press.
            if(event.getAction()==KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0){  
                if(!isExit){  
                    isExit = true;  
                    ToastUtil.show(ctx, "再按一次退出");
                    // Message 0 after 2000 ms clears isExit; a second press inside that window
                    // finishes the activity.
                    mHandler.sendEmptyMessageDelayed(0, 2000);   
                }else{  
                    finish();  
                }
            }  
            flag = true;
        }else{  
            flag=super.dispatchKeyEvent(event); 
        }
		return flag;  
	} 
	  
	/**
	 * Created on the main thread, so the reset runs on the UI thread; any message clears the flag,
	 * whatever its code.
	 */
	Handler mHandler = new Handler(){  
	    @Override  
	        public void handleMessage(Message msg) {  
	            super.handleMessage(msg);  
	            isExit = false;        
	        }  
	};  
	 
}
