/*
 * Shows the pending app update saved in Setting and starts its download on request. initView
 * parses the stored JSON for version_code, update_uri and remark. It fills the version label and
 * the notes and keeps the URL in downloadUrl. The update button then hands that URL to
 * VersionUpdateUtil with the target file name wqgjApp.apk.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VersionUpdateUtil;

import org.json.JSONObject;

/**
 * <p>FileName: NewversionActivity.java</p>
 * <p>Description: [检测到新版本后提示用户进行升级]</p>
 */
public class NewversionActivity extends BaseActivity {
	// ============================================================================================================
	/** 控件定义 **/
	private Button updateBtn;// 升级更新按钮
	private ImageButton titleBack;
	private TextView versioncodeView;//版本号
	private TextView updatecontentView;// 更新内容
	
	// ============================================================================================================
	private String downloadUrl;//新版本下载地址

	// ============================================================================================================
	/**
	 * <p>Discription:[【覆盖】生命周期方法]</p>
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_version_update);
		Setting.setSettings(this);
		initView();
		setListeners();
	}
	
	/**
	 * <p>Discription:[初始化]</p>
	 */
	private void initView() {
		titleBack = (ImageButton)findViewById(R.id.titleBack);
		versioncodeView = (TextView)findViewById(R.id.versioncodeView);
		updatecontentView = (TextView) findViewById(R.id.updatecontentView);
		updateBtn = (Button) findViewById(R.id.update_btn);
		try {
			String newVersion = Setting.getNewVersion();
			if(!TextUtils.isEmpty(newVersion)){
				JSONObject version = new JSONObject(newVersion);
				// Keys are read in order, so if version_code is missing or not an int, the
				// JSONException skips the rest and downloadUrl stays null, which leaves the update
				// button inert. A code of 12 is shown as "V12".
				int upVersionCode = version.getInt("version_code");
				downloadUrl = version.getString("update_uri");
				String remark = version.getString("remark");
				versioncodeView.setText("V"+String.valueOf(upVersionCode));
				updatecontentView.setText(remark);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>Discription:[设置监听]</p>
	 */
	private void setListeners() {
		titleBack.setOnClickListener(clickListener);
		updateBtn.setOnClickListener(clickListener);
	}

	/** 统一控件点击响应 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.titleBack) {
				NewversionActivity.this.finish();
			} else if (v.getId() == R.id.update_btn) {
				// With no download URL the tap does nothing. When VersionUpdateUtil.flag is false
				// only a toast saying a download is running appears, and Beginning is not called
				// again.
				if(!TextUtils.isEmpty(downloadUrl))
				{
					if(VersionUpdateUtil.flag)
					{
						VersionUpdateUtil.getInstance(NewversionActivity.this, downloadUrl).Beginning("wqgjApp.apk", "版本更新进度");
					}else
					{ 
						ToastUtil.show(NewversionActivity.this, "正在下载新版本...");
					}
				}
			}
		}
	};
}
