/*
 * Runs the About screen. It shows the installed version name and sends taps on its rows to web
 * pages, the feedback screen or a server version check. onCreate must call initView before
 * setListener, because setListener attaches this activity as click listener to views that initView
 * looks up. The version check is an AsyncDataLoader callback: onPrepare reads package info and
 * shows a progress dialog, onStart posts the version code, and onFinish dismisses that dialog,
 * saves the newer version through Setting and shows an update popup.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VersionUpdateUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.tools.popupwindow.publicPopupwindow;

import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton titleBack;
	private LinearLayout about_layout, feedback_layout, update_layout,
			agreement_layout, problem_layout;
	private LinearLayout appLayout;
	private TextView versioncode;
	private ProgressDialog progressDialog;
	private HttpUtil httpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initView();
		setListener();
	}

	private void initView() {
		// The callback uses httpUtil only after a tap, and by then onCreate has already run
		// initView, so the field is set.
		httpUtil = new HttpUtil(this);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		appLayout = (LinearLayout) findViewById(R.id.parent_layout);
		about_layout = (LinearLayout) findViewById(R.id.about_layout);
		feedback_layout = (LinearLayout) findViewById(R.id.feedback_layout);
		update_layout = (LinearLayout) findViewById(R.id.update_layout);
		agreement_layout = (LinearLayout) findViewById(R.id.agreement_layout);
		problem_layout = (LinearLayout) findViewById(R.id.problem_layout);
		versioncode = (TextView) findViewById(R.id.versioncode);
		if ("YX".equals("LT")
				|| "YX".equals("QZJ")) {
			problem_layout.setVisibility(View.GONE);
			agreement_layout.setVisibility(View.GONE);
		}
		PackageInfo info;
		// If the package lookup fails, the label keeps whatever text the layout gives it.
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versioncode.setText("当前版本：" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		feedback_layout.setOnClickListener(this);
		update_layout.setOnClickListener(this);
		agreement_layout.setOnClickListener(this);
		problem_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Three of the rows open the same WebView screen, each with its own title and a URL taken
		// from string resources.
		switch (v.getId()) {
		case R.id.titleBack:
			AboutUsActivity.this.finish();
			break;
		case R.id.about_layout:
			WindowsUtil.getInstance().goWebViewActivity(this, "关于我们", getResources().getString(R.string.about_url));
			break;
		case R.id.feedback_layout:
			WindowsUtil.getInstance().goFeedbackActivity(this);
			break;
		case R.id.update_layout:
			// VersionUpdateUtil.flag gates starting a check. When it is false, a toast reports
			// that a new version is already downloading and no request is sent.
			if (VersionUpdateUtil.flag) {
				// Each tap creates a new loader, but every run shares the one callback object and
				// its fields.
				new AsyncDataLoader(versionCheckCallback)
						.execute();
			} else {
				ToastUtil.show(this, "正在下载新版本...");
			}

			break;
		case R.id.agreement_layout:
			WindowsUtil.getInstance().goWebViewActivity(this, "用户协议", getResources().getString(R.string.agreement_url));
			break;
		case R.id.problem_layout:
			WindowsUtil.getInstance().goWebViewActivity(this, "常见问题", getResources().getString(R.string.problem_url));
			break;
		}
	}

	/**
	 * 检查当前版本是否是最新版本
	 */
	private AsyncDataLoader.Callback versionCheckCallback = new AsyncDataLoader.Callback() {
		// info and packageManager are filled in onPrepare and read in onStart. result carries the
		// raw server reply from onStart to onFinish.
		PackageInfo info;
		PackageManager packageManager;
		String result = null;

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// If getPackageInfo failed in onPrepare, info is null. This line then throws, the
				// exception is caught below, and this run does not assign result.
				paramObj.put("version_code", info.versionCode);
				paramObj.put("client_type", "AC");
				result = httpUtil.postControl("/version/checkversion",
						paramObj);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// The dialog is dismissed before parsing, so it closes even when the reply is rejected
			// or parsing throws.
			progressDialog.dismiss();
			try {
				if (ResultUtil.getInstance().checkResult(result,
						AboutUsActivity.this)) {
					JSONObject dataObj = JsonUtils.getJSONObject("data", result);
					// The remark arrives Base64-encoded and is decoded once, then used both for
					// storage and for the popup.
					String remark = Base64Util.getInstance().decode(
							dataObj.getString("remark"));
					String downloadUrl = dataObj.getString("update_uri");
					String version_code = dataObj.getString("version_code");
					 // If any of these four fields is missing, getString or getLong throws
					 // JSONException. That is caught below, so nothing is saved and no popup
					 // appears.
					 Long version_id = dataObj.getLong("version_id");
					 JSONObject
					 versionObj = new JSONObject();
					 versionObj.put("version_id", version_id);
					 // The new version's details are stored as a JSON string before the popup is
					 // shown, so they stay saved even if showing the popup throws.
					 versionObj.put("remark", remark); versionObj.put("update_uri", downloadUrl); versionObj.put("version_code", version_code); Setting.putNewVersion(
					 versionObj.toString());
					// The popup is anchored on the screen's root layout and shows the decoded
					// notes and the download address.
					publicPopupwindow.getInstance().showVersionPop(
							AboutUsActivity.this, appLayout, remark,
							downloadUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPrepare() {
			packageManager = getPackageManager();
			try {
				info = packageManager.getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The dialog is cancelable, so the user can close it with back; onFinish still calls
			// dismiss on it afterwards.
			progressDialog = ProgressDialog.show(AboutUsActivity.this, "温馨提示",
					"正在检测版本...", false, true);
		}
	};
}
