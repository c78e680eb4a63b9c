/*
 * Main screen of the guide version: a TabActivity with five tabs switched by five radio buttons,
 * plus checks at start-up. onCreate saves "V_DAOGOU" as the user's version and builds the dialogs
 * and tabs in initView. It then asks the user to sync if the app table is empty, and offers an
 * update if the stored new-version JSON has a higher version code than the device. Results sent to
 * this host are passed on to the tab activity on screen, and the back key must be pressed twice
 * within two seconds to close the screen.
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

/**
 * 导购版主界面
 * 
 */
public class DGMainActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Static flag for the double-back exit: the first back press sets it and mHandler clears it
	 * 2000 ms later.
	 */
	private static Boolean isExit = false;

	private Intent attendanceIntent;
	private Intent uploadIntent;
	private Intent customerIntent;
	private Intent helpIntent;
	private Intent settingIntent;

	private RadioButton radioAttendance;
	private RadioButton radioUpload;
	private RadioButton radioCustomer;
	private RadioButton radioHelp;
	private RadioButton radioSetting;

	private TabHost tabHost;

	private Context ctx;

	private AlertDialog alertDialog;
	private AlertDialog updateDialog;

	private AppService appService;

	protected LocalActivityManager mLocalActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dgmain);
		ctx = this;

		Setting.setSettings(ctx);

		appService = new AppService(ctx);

		// Reads the whole stored UserVO, changes its version, and saves it back.
		UserVO userInfo = Setting.getUser();
		userInfo.setUseingVersion("V_DAOGOU");
		Setting.putUser(userInfo);

		// Must run before checkApp and the version check, because both of them show dialogs that
		// initView creates.
		initView(savedInstanceState);

		// 检查是否已同步应用数据
		checkApp();
		try {
			if (!TextUtils.isEmpty(Setting.getNewVersion())) {

				// 检查版本
				JSONObject version = new JSONObject(Setting.getNewVersion());
				int locVersionCode = Setting.getDevice().getVersionCode();
				// Example: a stored version_code of 12 against a device code of 11 shows the
				// update dialog with the "remark" text; an equal or lower code shows nothing.
				// Parse errors and missing keys are only printed.
				int upVersionCode = version.getInt("version_code");

				if (upVersionCode > locVersionCode) {
					updateDialog.setMessage(version.getString("remark"));
					updateDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void checkApp() {

		try {
			// A count below one, meaning no stored apps, is taken as data not yet synced, so the
			// sync prompt is shown.
			if (appService.getAppCount() < 1) {
				alertDialog.setMessage("必须同步数据后才能正常使用，是否现在就去同步数据？");
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Listener for the sync dialog's positive button; the negative button has no listener
			// and only closes the dialog.
			WindowsUtil.getInstance().goInitdataActivity(ctx, false);
		}
	};

	DialogInterface.OnClickListener versionListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				// 检查版本
				JSONObject version = new JSONObject(Setting.getNewVersion());
				String downloadUrl = version.getString("update_uri");

				// When VersionUpdateUtil.flag is false, no download is started and only a toast is
				// shown.
				if (VersionUpdateUtil.flag) {
					VersionUpdateUtil.getInstance(ctx, downloadUrl).Beginning(
							"wqgjApp.apk", "版本更新进度");
				} else {
					ToastUtil.show(ctx, "正在下载新版本...");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initView(Bundle savedInstanceState) {

		alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setPositiveButton("立即同步", alertListener)
				.setNegativeButton("稍后再去", null).create();

		updateDialog = new AlertDialog.Builder(this).setTitle("版本更新")
				.setPositiveButton("立即更新", versionListener)
				.setNegativeButton("稍后提示", null).create();

		// Tabs in order show OrderMainActivity, SalesReportingMainActivity, DGUploadActivity,
		// DGHelperActivity and SettingActivity, whatever the field names say.
		attendanceIntent = new Intent(this, OrderMainActivity.class);
		uploadIntent = new Intent(this, SalesReportingMainActivity.class);
		customerIntent = new Intent(this, DGUploadActivity.class);
		helpIntent = new Intent(this, DGHelperActivity.class);
		settingIntent = new Intent(this, SettingActivity.class);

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

		// Tabs are found only by these string tags, so the tags added below must match the ones
		// onCheckedChanged passes to setCurrentTabByTag.
		tabHost = this.getTabHost();

		/*
		 * 初始化
		 */
		tabHost.addTab(this.buildTabSpec("index_tab",
				ctx.getResources().getString(R.string.menu_xs_kq),
				attendanceIntent));
		tabHost.addTab(this.buildTabSpec("recommend_tab",
				ctx.getResources().getString(R.string.menu_xs_sb), uploadIntent));
		tabHost.addTab(this.buildTabSpec("group_tab",
				ctx.getResources().getString(R.string.menu_xs_kh),
				customerIntent));
		tabHost.addTab(this.buildTabSpec("qa_tab",
				ctx.getResources().getString(R.string.menu_xs_zs), helpIntent));
		tabHost.addTab(this.buildTabSpec("manage_tab",
				ctx.getResources().getString(R.string.menu_xs_sz),
				settingIntent));
		// Checking this button calls onCheckedChanged, which selects index_tab and sets the
		// starting label colours; this only works because the listeners were set above.
		radioAttendance.setChecked(true);
	}

	private TabHost.TabSpec buildTabSpec(String tag, String resLabel,
			final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(resLabel)
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false are ignored. Each case selects its own tab, makes its own
		// label white, and gives the other four labels the unchecked colour.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.radio_index:
				tabHost.setCurrentTabByTag("index_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(
						R.color.white));
				radioUpload.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioCustomer.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioHelp.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioSetting.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				break;
			case R.id.radio_recommend:
				tabHost.setCurrentTabByTag("recommend_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioUpload.setTextColor(ctx.getResources().getColor(
						R.color.white));
				radioCustomer.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioHelp.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioSetting.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				break;
			case R.id.radio_group:
				tabHost.setCurrentTabByTag("group_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioUpload.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioCustomer.setTextColor(ctx.getResources().getColor(
						R.color.white));
				radioHelp.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioSetting.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				break;
			case R.id.radio_qa:
				tabHost.setCurrentTabByTag("qa_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioUpload.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioCustomer.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioHelp.setTextColor(ctx.getResources().getColor(
						R.color.white));
				radioSetting.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				break;
			case R.id.radio_manage:
				tabHost.setCurrentTabByTag("manage_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioUpload.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioCustomer.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioHelp.setTextColor(ctx.getResources().getColor(
						R.color.main_tab_checked_bg));
				radioSetting.setTextColor(ctx.getResources().getColor(
						R.color.white));

				break;
			default:
				break;
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Fetched on the first result and reused after that.
		if (mLocalActivityManager == null) {
			mLocalActivityManager = getLocalActivityManager();
		}
		// 取得当前Activity
		Activity subActivity = mLocalActivityManager.getCurrentActivity();

		// 判断当前Activity是否继承OnTabActivityResultListener;
		if (subActivity instanceof OnTabActivityResultListener) {
			// Activities started from inside tabs return their results to this host; passing the
			// result on lets the tab on screen handle it. Tabs that don't implement the interface
			// receive nothing.
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Tab中Activity的startActivityResult返回结果处理接口
	 */
	public interface OnTabActivityResultListener {
		public void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	boolean ret = true;
        // Every back event is consumed, including key-up and repeats, because ret stays true; only
        // other keys reach super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Example: back at 0 s shows the toast and back again at 1.5 s finishes. If the second
            // press comes after 2 s, mHandler has already cleared isExit, so the toast shows
            // again.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) { 
                if (!isExit) {
                	isExit = true;
                	ToastUtil.show(ctx, "再按一次退出");
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                	finish();
                }
            }
        } else {
        	ret = super.dispatchKeyEvent(event);
        }
 
        return ret;
    }
    
    /**
     * Any message clears the flag; the only one sent is the delayed message 0 from
     * dispatchKeyEvent.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

}
