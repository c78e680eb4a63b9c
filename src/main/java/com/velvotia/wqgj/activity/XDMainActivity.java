/*
 * Hosts the main screen as a TabActivity with five tabs, each running one menu activity, switched
 * by five radio buttons whose checked state drives the current tab and the text colours. onCreate
 * marks the stored user with V_XUNDIAN and builds the dialogs and tabs. It then prompts for a data
 * sync when no apps are stored, and offers an update when the stored new-version JSON has a higher
 * version code than the device. Activity results are forwarded to the current tab's activity, and
 * the back key needs two presses within two seconds to close.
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
 * 寻店主界面
 *
 */
public class XDMainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, so it is shared by every instance. It is true between the first back press and the
	 * delayed handler message that clears it.
	 */
	private static Boolean isExit = false;
	private TabHost tabHost;
	private Intent attendanceIntent; // 考勤拜访
	private Intent uploadIntent; // 上报指数
	private Intent customerIntent; // 客户管理
	private Intent helpIntent; // 智能助手
	private Intent settingIntent; // 设置
	private RadioButton radioAttendance; // 主界面menu
	private RadioButton radioUpload; // 主界面menu
	private RadioButton radioCustomer; // 主界面menu
	private RadioButton radioHelp; // 主界面menu
	private RadioButton radioSetting; // 主界面menu
	private AppService appService;
	private AlertDialog alertDialog;
	private AlertDialog updateDialog;
	private Context ctx;
	/**
	 * Positive button of the sync prompt; it sends the user to the data initialisation screen,
	 * passing false.
	 */
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			WindowsUtil.getInstance().goInitdataActivity(ctx,false);
		}
	};
	/**
	 * Positive button of the update dialog. It reads update_uri from the stored new-version JSON.
	 * When VersionUpdateUtil.flag is true it starts the download as wqgjApp.apk with a progress
	 * title; otherwise it only shows a toast that a download is under way. A malformed version
	 * string or missing key throws and is printed, so nothing else happens.
	 */
	DialogInterface.OnClickListener versionListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			JSONObject newV;
			try {
				newV = new JSONObject(Setting.getNewVersion());
				String downUrl = newV.getString("update_uri");// 下载地址
				if(VersionUpdateUtil.flag){
					VersionUpdateUtil.getInstance(ctx,downUrl).Beginning("wqgjApp.apk","版本更新进度");
				}else{
					ToastUtil.show(ctx,"正在下载新版本...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xdmain);
		ctx = this;
		// Set before any tab is added, so onActivityResult can always ask it for the current tab's
		// activity.
		mLocalActivityManager = getLocalActivityManager();
		Setting.setSettings(ctx);
		appService = new AppService(ctx);
		UserVO userVO = Setting.getUser();
		// The version marker is written onto the stored user and saved back with putUser, so later
		// reads of Setting.getUser see it.
		userVO.setUseingVersion("V_XUNDIAN");
		Setting.putUser(userVO);
		
		
		// initView must run first, because checkApp and the update check below show dialogs that
		// it creates.
		initView(savedInstanceState);
		checkApp();
		
		try {
			// 新版本升级处理
			if (!TextUtils.isEmpty(Setting.getNewVersion())) {
				JSONObject newV = new JSONObject(Setting.getNewVersion());
				int devVersion = Setting.getDevice().getVersionCode(); // 本地apk版本号
				int newVersion = newV.getInt("version_code"); // 远程apk版本号
				// Only a strictly newer remote build shows the dialog: remote 12 against local 11
				// shows it, while equal codes stay silent. A missing version_code or remark throws
				// JSONException and the dialog is skipped.
				if (newVersion > devVersion) {
					updateDialog.setMessage(newV.getString("remark"));
					updateDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查是否有app数据，没有数据需要同步数据
	 */
	private void checkApp() {
		try {
			int count = appService.getAppCount();
			// A count of zero opens the sync prompt. Any error while counting is printed and no
			// prompt appears.
			if (count < 1) {
				alertDialog.setMessage("必须同步数据后才能正常使用，是否现在就去同步数据？");
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置首页
	 */
	private void initView(Bundle savedInstanceState){
		
		// Both dialogs are created once here and only shown later. Their negative buttons have no
		// listener and just close the dialog.
		alertDialog = new AlertDialog.Builder(this)
			.setTitle("温馨提示")
			.setPositiveButton("立即同步", alertListener)
			.setNegativeButton("稍后再去", null)
			.create();
		updateDialog = new AlertDialog.Builder(this)
			.setTitle("版本更新")
			.setPositiveButton("立即更新", versionListener)
			.setNegativeButton("稍后提示", null)
			.create();
		
		attendanceIntent = new Intent(this, XDKQMenuActivity.class);
		uploadIntent = new Intent(this, XDUploadActivity.class);
		customerIntent = new Intent(this, XDPatrolActivity.class);
		helpIntent = new Intent(this, XDHelperActivity.class);
		settingIntent = new Intent(this, SettingActivity.class);
		// The radio ids do not follow the tab meanings: radio_index is attendance, radio_recommend
		// is upload, radio_group is patrol, radio_qa is helper and radio_manage is settings.
		// onCheckedChanged pairs each id with the tab tag of the same stem.
		radioAttendance = (RadioButton)findViewById(R.id.radio_index);
		radioUpload = (RadioButton)findViewById(R.id.radio_recommend);
		radioCustomer = (RadioButton)findViewById(R.id.radio_group);
		radioHelp = (RadioButton)findViewById(R.id.radio_qa);
		radioSetting = (RadioButton)findViewById(R.id.radio_manage);
		radioAttendance.setOnCheckedChangeListener(this);
		radioUpload.setOnCheckedChangeListener(this); 
		radioCustomer.setOnCheckedChangeListener(this);  
		radioHelp.setOnCheckedChangeListener(this);    
		radioSetting.setOnCheckedChangeListener(this);
		// The tags added here must match exactly the strings passed to setCurrentTabByTag in
		// onCheckedChanged.
		tabHost = getTabHost();
		tabHost.addTab(buildTabSpec("index_tab", ctx.getResources().getString(R.string.menu_xs_kq), attendanceIntent));
		tabHost.addTab(buildTabSpec("recommend_tab", ctx.getResources().getString(R.string.menu_xs_sb), uploadIntent));
		tabHost.addTab(buildTabSpec("group_tab", ctx.getResources().getString(R.string.menu_xs_kh), customerIntent));
		tabHost.addTab(buildTabSpec("qa_tab", ctx.getResources().getString(R.string.menu_xs_zs), helpIntent));
		tabHost.addTab(buildTabSpec("manage_tab", ctx.getResources().getString(R.string.menu_xs_sz), settingIntent));
		// Called last so that the listeners, the tab host and all tabs exist. Checking it fires
		// onCheckedChanged, which selects index_tab and sets the first colours.
		radioAttendance.setChecked(true);
	}

	/**
	 * The indicator is a plain text label, and the intent makes the tab host run that activity
	 * inside the tab.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(resLabel).setContent(content);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked callbacks are ignored, so only the newly checked button switches the tab and
		// recolours the buttons.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.radio_index:
				tabHost.setCurrentTabByTag("index_tab");
				// The selected button's text turns white and the other four take
				// main_tab_checked_bg. Every case repeats this pattern with a different white
				// button.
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
			default:
				break;
			}		
		}	
	}
	
	protected LocalActivityManager mLocalActivityManager;

	/**
	 * Tab activities implement this to receive results that arrive at this host activity.
	 */
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach this host, so they are handed to whichever tab activity is current. A tab
		// activity that does not implement the interface gets nothing, and super is still called
		// afterwards.
		Activity subActivity = mLocalActivityManager.getCurrentActivity();
		if (subActivity instanceof OnTabActivityResultListener) {
			// 当前标签页的Activity自己处理返回结果
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key events are consumed whatever their action, so the system never handles back
		// here.
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 两秒内连按两次返回键退出
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (isExit == false) {
					isExit = true;
					ToastUtil.show(ctx, "再按一次退出");
					// For example, a press at 0 s sets isExit, and a second press at 1.5 s
					// finishes the activity. With no second press, the message at 2 s clears the
					// flag and the next press starts over.
					mHandler.sendEmptyMessageDelayed(0, 2000);
				} else {
					finish();
				}
			}
			return ret;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there. The message
	 * content is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
}
