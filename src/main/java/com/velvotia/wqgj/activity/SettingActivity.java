/*
 * Settings screen: it shows the stored user's profile, status and app version, and each row opens
 * another screen through WindowsUtil. Two jobs run through AsyncDataLoader callbacks. A status
 * change starts in alertDialog. statusListener sets the status on the stored user and hands it
 * over in chosenUser. submitstatusCallback posts it, and only on an accepted reply saves it with
 * Setting.putUser and relabels statusText. The version check posts the installed version code,
 * stores the returned version info with Setting.putNewVersion and shows an update popup. onCreate
 * must run initView before setListener, because setListener uses the views initView finds.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VersionUpdateUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.tools.popupwindow.publicPopupwindow;
import com.velvotia.wqgj.vo.UserVO;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

	private Context ctx;
	 //头部的返回按钮
 	private ImageButton titleBack;

	private LinearLayout parentLayout;
	private ImageView userTopimg;
	private TextView nameView;
	private TextView mobileView;
	private TextView autographView;
	private TextView checkVersionText;
	private TextView statusText;

	private LinearLayout userinfoLayout;
	private RelativeLayout sjtbLayout;
	private RelativeLayout xgmmLayout;
	private RelativeLayout bbqhLayout;
	private RelativeLayout ztqhLayout;
	private RelativeLayout xxtzLayout;
	private RelativeLayout yhxyLayout;
	private RelativeLayout yjfkLayout;
	private RelativeLayout bbjcLayout;
	private RelativeLayout gywmLayout;
	private RelativeLayout cjwtLayout;

	private HttpUtil httpUtil;
	/**
	 * Shared by both callbacks: each onPrepare replaces it with a new dialog and the matching
	 * onFinish dismisses it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * The back button is made visible only when the "is_flg" extra is true; otherwise its
	 * visibility stays as the layout sets it.
	 */
	private boolean isFlg = false;//判断登录是否登录进来

	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		this.ctx = this;
		httpUtil = new HttpUtil(this.ctx);

		Setting.setSettings(this.ctx);
		this.initView();
		this.setListener();
	}

	/**
	 * Hands the user chosen in statusListener to submitstatusCallback, which copies it in
	 * onPrepare.
	 */
	private UserVO chosenUser;

	/**
	 * Dialog item 0 chooses "KX" and any other item "ML". The user is saved locally only once
	 * the server accepts it.
	 */
	DialogInterface.OnClickListener statusListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reloads settings before reading the user, so the new status is applied to the stored
			// user rather than to the object initView relabelled.
			Setting.setSettings(ctx);
			UserVO user = Setting.getUser();
			// 0:空闲 1：忙碌
			if (which == 0) {
				user.setStatus("KX");
			} else {
				user.setStatus("ML");
			}
			chosenUser = user;

			AsyncDataLoader loader = new AsyncDataLoader(submitstatusCallback);
			loader.execute();
		}
	};

	/**
	 * The same callback instance is reused for every status change; user is read in onPrepare, so
	 * onStart sends the status that statusListener just chose.
	 */
	private AsyncDataLoader.Callback submitstatusCallback = new AsyncDataLoader.Callback() {
		String result = null;
		// Holds the reply of onStart for onFinish to check.
		UserVO user = null;

		@Override
		public void onPrepare() {
			user = chosenUser;
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在设置状态...",
					false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject param = new JSONObject();
				param.put("user_status", user.getStatus());
				// Only the status code is sent; the raw reply string is checked in onFinish.
				result = httpUtil.post("/auth/submituserstatus", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// On a rejected or empty reply Setting.putUser is not called and the label keeps its
			// old text.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				Setting.putUser(user);
				// Uses the same split as statusListener: "KX" is idle and any other status is
				// busy.
				if ("KX".equals(user.getStatus())) {
					statusText.setText("状态切换(空闲)");
				} else {
					statusText.setText("状态切换(忙碌)");
				}
			}
		}
	};


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.userinfoLayout:
				// 用户信息
				WindowsUtil.getInstance().goMyinfoActivity(SettingActivity.this);
				break;
			case R.id.xgmmLayout:
				// 修改密码
				WindowsUtil.getInstance().goChangePasswordActivity(
						SettingActivity.this);
				break;
			case R.id.sjtbLayout:
				// 数据同步
				WindowsUtil.getInstance().goInitdataActivity(SettingActivity.this, false);
				break;
			case R.id.bbqhLayout:
				// 版本切换页面
				WindowsUtil.getInstance().goBizversionSelectActivity(
						SettingActivity.this);
				break;
			case R.id.ztqhLayout:
				// The dialog is built once in initView; the choice continues in statusListener.
				alertDialog.show();
				break;
			case R.id.xxtzLayout:
				WindowsUtil.getInstance().goCommonSiteActivity(
						SettingActivity.this);
				break;
			case R.id.yjfkLayout:
				// 意见反馈
				WindowsUtil.getInstance().goFeedbackActivity(
						SettingActivity.this);
				break;
			case R.id.bbjcLayout:
				// 先进行版本检测
				if (VersionUpdateUtil.flag == true) {
					AsyncDataLoader loader = new AsyncDataLoader(
							versionCheckCallback);
					loader.execute();
				} else {
					ToastUtil.show(SettingActivity.this, "正在下载新版本...");
				}
				break;
			case R.id.gywmLayout:
				// 关于我们，h5
				WindowsUtil.getInstance().goWebViewActivity(
						SettingActivity.this,
						"关于我们",
						SettingActivity.this.getResources().getString(
								R.string.about_url));
				break;

			case R.id.cjwtLayout:
				// 常见问题，H5
				WindowsUtil.getInstance().goWebViewActivity(
						SettingActivity.this,
						"常见问题",
						SettingActivity.this.getResources().getString(
								R.string.problem_url));
				break;
			case R.id.yhxyLayout:
				// 用户协议，H5
				WindowsUtil.getInstance().goWebViewActivity(
						SettingActivity.this,
						"用户协议",
						SettingActivity.this.getResources().getString(
								R.string.agreement_url));
				break;
			}
		}
	};

	/**
	 * 设置监听器
	 */

	private void setListener() {
		// Every row shares the one clickListener, which dispatches on the view id.
		this.userinfoLayout.setOnClickListener(clickListener);
		this.xgmmLayout.setOnClickListener(clickListener);
		this.bbqhLayout.setOnClickListener(clickListener);
		this.ztqhLayout.setOnClickListener(clickListener);
		this.xxtzLayout.setOnClickListener(clickListener);
		this.yjfkLayout.setOnClickListener(clickListener);
		this.bbjcLayout.setOnClickListener(clickListener);
		this.gywmLayout.setOnClickListener(clickListener);
		this.cjwtLayout.setOnClickListener(clickListener);
		this.yhxyLayout.setOnClickListener(clickListener);
		this.sjtbLayout.setOnClickListener(clickListener);
		
		this.titleBack.setOnClickListener(this.clickListener);
	}

	/**
	 * 初始界面化
	 */
	private void initView() {
		parentLayout = (LinearLayout) this.findViewById(R.id.parent_layout);
		this.userTopimg = (ImageView) this.findViewById(R.id.userTopimg);
		this.nameView = (TextView) this.findViewById(R.id.nameView);
		this.mobileView = (TextView) this.findViewById(R.id.mobileView);
		this.autographView = (TextView) this.findViewById(R.id.autographView);
		
		this.statusText = (TextView) this.findViewById(R.id.statusText);
		 // 版本检测
		this.checkVersionText = (TextView) this.findViewById(R.id.checkVersionText);

		this.userinfoLayout = (LinearLayout) this
				.findViewById(R.id.userinfoLayout);
		this.sjtbLayout = (RelativeLayout) this.findViewById(R.id.sjtbLayout);
		this.xgmmLayout = (RelativeLayout) this.findViewById(R.id.xgmmLayout);
		this.bbqhLayout = (RelativeLayout) this.findViewById(R.id.bbqhLayout);
		this.ztqhLayout = (RelativeLayout) this.findViewById(R.id.ztqhLayout);
		this.xxtzLayout = (RelativeLayout) this.findViewById(R.id.xxtzLayout);
		this.yjfkLayout = (RelativeLayout) this.findViewById(R.id.yjfkLayout);
		this.bbjcLayout = (RelativeLayout) this.findViewById(R.id.bbjcLayout);
		this.gywmLayout = (RelativeLayout) this.findViewById(R.id.gywmLayout);
		this.cjwtLayout = (RelativeLayout) this.findViewById(R.id.cjwtLayout);
		this.yhxyLayout = (RelativeLayout) this.findViewById(R.id.yhxyLayout);
		this.titleBack = (ImageButton) this.findViewById(R.id.titleBack);
		// 部分定制版本不显示关于我们/常见问题/用户协议
		if ("YX".equals("LT") || "YX".equals("QZJ")
				|| "YX".equals("QN")) {
			this.gywmLayout.setVisibility(View.GONE);
			this.cjwtLayout.setVisibility(View.GONE);
			this.yhxyLayout.setVisibility(View.GONE);
		} else {
			this.gywmLayout.setVisibility(View.VISIBLE);
			this.cjwtLayout.setVisibility(View.VISIBLE);
			this.yhxyLayout.setVisibility(View.VISIBLE);
		}
		//初始化下状态设置对话框
		alertDialog = new AlertDialog.Builder(this.ctx)
				.setTitle("设置当前状态")
				.setItems(R.array.status_array,
						statusListener).create();

		// With no stored user the profile fields, status label and portrait keep their layout
		// defaults.
		UserVO user = Setting.getUser();
		if (user != null) {
			// Turns the status code into its display label on this user object, "KX" into 空闲 and
			// any other code into 忙碌; Setting.putUser is not called here.
			if ("KX".equals(user.getStatus())) {
				user.setStatus("空闲");
			} else {
				user.setStatus("忙碌");
			}
			this.statusText.setText("状态切换(" + user.getStatus() + ")");
			this.autographView.setText(user.getDeptName() + "("
					+ user.getRoleName() + ")");
			this.nameView.setText(user.getName());
			this.mobileView.setText(user.getMobile());

			// The header drawable serves as the default bitmap; the portrait URL is the plain
			// concatenation of getFileServerUri() and getHeadImg().
			BitmapManager bmpManager = new BitmapManager(
					BitmapFactory.decodeResource(ctx.getResources(),
							R.drawable.header));
			if (!TextUtils.isEmpty(user.getHeadImg())) {
				bmpManager.loadPortrait(user.getFileServerUri()
						+ user.getHeadImg(), userTopimg);
			} else {
				this.userTopimg
						.setBackgroundResource(R.drawable.userguide_avatar_icon);
			}
		}

		// If the package lookup fails, the error is printed and the version label keeps its layout
		// text.
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			checkVersionText.setText("版本检测(V" + info.versionName + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//根据值来判断是否显示返回按钮
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isFlg = bundle.getBoolean("is_flg");
		}
		if (isFlg){
			titleBack.setVisibility(View.VISIBLE);
		}
	}

	private AsyncDataLoader.Callback versionCheckCallback = new AsyncDataLoader.Callback() {
		// Filled in onPrepare; if the lookup throws, info stays null, reading versionCode in
		// onStart throws, and that exception is caught, so no request is sent.
		PackageInfo info;
		String result = null;
		PackageManager packageManager;

		@Override
		public void onPrepare() {
			packageManager = getPackageManager();
			try {
				info = packageManager.getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			progressDialog = ProgressDialog.show(SettingActivity.this,
					"温馨提示", "正在检测版本...", false, true);

		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("version_code", info.versionCode);
				// The request carries the installed versionCode and the fixed client type "AC".
				paramObj.put("client_type", "AC");

				result = httpUtil.postControl("/version/checkversion",
						paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			try {
				// On an accepted reply, "remark" is Base64-decoded, all four fields are repacked
				// into one JSON string for Setting.putNewVersion, and the popup shows the notes
				// and the download link; a missing field throws, the exception is caught, and no
				// popup appears.
				if (ResultUtil.getInstance().checkResult(result, SettingActivity.this)) {
					JSONObject dataObj = JsonUtils.getJSONObject("data", result);
					// 如果有新版本
					String remark = Base64Util.getInstance().decode(
							dataObj.getString("remark"));
					String downloadUrl = dataObj.getString("update_uri");
					String version_code = dataObj.getString("version_code");
					Long version_id = dataObj.getLong("version_id");

					JSONObject versionObj = new JSONObject();
					versionObj.put("version_id", version_id);
					versionObj.put("remark", remark);
					versionObj.put("update_uri", downloadUrl);
					versionObj.put("version_code", version_code);

					Setting.putNewVersion(versionObj.toString());
					publicPopupwindow.getInstance().showVersionPop(
							SettingActivity.this, parentLayout, remark,
							downloadUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
