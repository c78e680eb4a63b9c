/*
 * Hosts the after-sales module as a tab screen: five child activities sit in a TabHost, and a row
 * of radio buttons chooses which one shows. On create it marks the stored user as using this
 * module's version, builds the tabs and dialogs, then asks the user to sync when no app entries
 * are stored. It also offers an update when a stored version record is newer than the installed
 * one. Results of started activities are forwarded to the visible child. Back needs two presses
 * within two seconds to leave, using a static flag that a delayed handler message clears.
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

public class SHMainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, so every instance shares it. True means back was pressed once, and a second press
	 * before mHandler resets it finishes the activity.
	 */
	private static Boolean isExit = false;
	/**
	 * Used in onActivityResult to find which child tab activity is showing.
	 */
	protected LocalActivityManager mLocalActivityManager;
	private Context ctx;
	private TabHost tabHost;
	private RadioButton radioAttendance;
	private RadioButton radioCustomer;
	private RadioButton radioHelp;
	private RadioButton radioSetting;
	private RadioButton radioUpload;

	private Intent attendanceIntent;// 出勤
	private Intent customerIntent;// 客户
	private Intent helpIntent;// 帮助
	private Intent settingIntent;// 设置
	private Intent uploadIntent;// 上报
	private AlertDialog alertDialog;// 提示框
	private AlertDialog updateDialog;// 版本更新提示
	private AppService appService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shmain);
		ctx = this;
		mLocalActivityManager = getLocalActivityManager();
		Setting.setSettings(ctx);
		appService = new AppService(ctx);
		// 设置初始版本
		UserVO curruser = Setting.getUser();
		// The user object is read, its in-use version is set to V_SHOUHOU, and it is written back
		// through Setting, so later reads of the stored user carry this module's version.
		curruser.setUseingVersion("V_SHOUHOU");
		Setting.putUser(curruser);

		// initView must run before checkApp and the update check, because both call show on
		// dialogs it creates. Run in the other order, those calls would throw and the catch blocks
		// would swallow the prompts.
		initView(savedInstanceState);
		checkApp();
		// 检查版本更新
		try {
			// The stored new-version text is parsed as JSON. An empty value skips the check, and
			// malformed JSON or a missing key throws into the catch below.
			if (!TextUtils.isEmpty(Setting.getNewVersion())) {
				JSONObject tempNewversion;
				tempNewversion = new JSONObject(Setting.getNewVersion());
				int locVersionCode = Setting.getDevice().getVersionCode();
				int upVersionCode = tempNewversion.getInt("version_code");
				// Example: a stored version_code of 12 against a local code of 10 shows the dialog
				// with the remark text, while 10 against 10 shows nothing.
				if (upVersionCode > locVersionCode) {
					this.updateDialog.setMessage(tempNewversion.getString("remark"));
					this.updateDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkApp() {
		// 检查数据库是否有信息
		try {
			int appCount = appService.getAppCount();
			// A count below one means no app entries are stored yet, so the user is asked to sync;
			// the negative button just closes the dialog.
			if (appCount < 1) {
				alertDialog.setMessage("必须同步数据后才能正常使用，是否现在就去同步数据？");
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView(Bundle savedInstanceState) {
		// The listeners are field initializers, so they already exist when onCreate builds these
		// dialogs.
		this.alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setPositiveButton("立即同步", alertListener).setNegativeButton("稍后再去", null).create();
		this.updateDialog = new AlertDialog.Builder(this).setTitle("版本更新").setPositiveButton("立即更新", versionListener).setNegativeButton("稍后提示", null).create();

		attendanceIntent = new Intent(this, SHKQMenuActivity.class);
		uploadIntent = new Intent(this, SHUploadActivity.class);
		customerIntent = new Intent(this, SHJoborderActivity.class);
		helpIntent = new Intent(this, SHHelperActivity.class);
		settingIntent = new Intent(this, SettingActivity.class);

		// The radio IDs carry other names but map, in order, to the attendance, upload, customer,
		// help and settings tabs.
		radioAttendance = (RadioButton) this.findViewById(R.id.radio_index);
		radioUpload = (RadioButton) this.findViewById(R.id.radio_recommend);
		radioCustomer = (RadioButton) this.findViewById(R.id.radio_group);
		radioHelp = (RadioButton) this.findViewById(R.id.radio_qa);
		radioSetting = (RadioButton) this.findViewById(R.id.radio_manage);
		radioAttendance.setOnCheckedChangeListener(this);
		radioUpload.setOnCheckedChangeListener(this);
		radioCustomer.setOnCheckedChangeListener(this);
		radioHelp.setOnCheckedChangeListener(this);
		radioSetting.setOnCheckedChangeListener(this);
		tabHost = this.getTabHost();
		// These tags must match the ones in onCheckedChanged; each tab shows one child activity
		// started from its intent.
		tabHost.addTab(buildTabSpec("index_tab", ctx.getResources().getString(R.string.menu_xs_kq), this.attendanceIntent));
		tabHost.addTab(buildTabSpec("recommend_tab", ctx.getResources().getString(R.string.menu_xs_sb), this.uploadIntent));
		tabHost.addTab(buildTabSpec("group_tab", ctx.getResources().getString(R.string.menu_xs_kh), this.customerIntent));
		tabHost.addTab(buildTabSpec("qa_tab", ctx.getResources().getString(R.string.menu_xs_zs), this.helpIntent));
		tabHost.addTab(buildTabSpec("manage_tab", ctx.getResources().getString(R.string.menu_xs_sz), this.settingIntent));
		// Checking this last fires onCheckedChanged after the tabs exist, so the first tab is
		// selected and the label colors are set; before addTab there would be no tab to switch to.
		radioAttendance.setChecked(true);
	}

	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, final Intent content) {
		return this.tabHost.newTabSpec(tag).setIndicator(resLabel).setContent(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled, and the event for a button losing its check is
		// ignored. The chosen tab's label turns white and the other four get main_tab_checked_bg.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_index:
				this.tabHost.setCurrentTabByTag("index_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(R.color.white));
				radioUpload.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioCustomer.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioHelp.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioSetting.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				break;
			case R.id.radio_recommend:
				this.tabHost.setCurrentTabByTag("recommend_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioUpload.setTextColor(ctx.getResources().getColor(R.color.white));
				radioCustomer.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioHelp.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioSetting.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				break;
			case R.id.radio_group:
				this.tabHost.setCurrentTabByTag("group_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioUpload.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioCustomer.setTextColor(ctx.getResources().getColor(R.color.white));
				radioHelp.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioSetting.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				break;
			case R.id.radio_qa:
				this.tabHost.setCurrentTabByTag("qa_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioUpload.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioCustomer.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioHelp.setTextColor(ctx.getResources().getColor(R.color.white));
				radioSetting.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				break;
			case R.id.radio_manage:
				this.tabHost.setCurrentTabByTag("manage_tab");
				radioAttendance.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioUpload.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioCustomer.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioHelp.setTextColor(ctx.getResources().getColor(R.color.main_tab_checked_bg));
				radioSetting.setTextColor(ctx.getResources().getColor(R.color.white));
				break;

			}
		}
	}

	/**
	 * Child tab activities implement this to receive activity results, which arrive at this host
	 * activity rather than at the child.
	 */
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes first to whichever child is showing now, then to the default handling.
		Activity subActivity = mLocalActivityManager.getCurrentActivity();
		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = true;
		// Back is always consumed here and never reaches super or the child tabs; key-up and
		// repeated key-downs do nothing. Example: presses at 0 s and 1.5 s finish the activity,
		// while presses at 0 s and 2.5 s show the toast again because the handler has reset the
		// flag.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			/* 监测到返回键,两秒内再按一次则结束当前的Activity */
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				if (!isExit) {
					isExit = true;
					ToastUtil.show(ctx, "再按一次退出");
					mHandler.sendEmptyMessageDelayed(0, 2000);
				} else {
					this.finish();
				}
			}
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}

	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens the data-sync screen through WindowsUtil.
			WindowsUtil.getInstance().goInitdataActivity(ctx, false);
		}
	};

	DialogInterface.OnClickListener versionListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reads update_uri from the same stored JSON. When VersionUpdateUtil.flag is false,
			// only a toast says a download is already running.
			try {
				JSONObject json = new JSONObject(Setting.getNewVersion());
				String update_url = json.getString("update_uri");
				if (VersionUpdateUtil.flag) {
					VersionUpdateUtil.getInstance(ctx, update_url).Beginning("wqgjApp.apk", "版本更新进度");
				} else {
					ToastUtil.show(ctx, "正在下载新版本...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The only message sent is the delayed one from dispatchKeyEvent, so this closes the
			// two-second exit window.
			isExit = false;
		}
	};
}
