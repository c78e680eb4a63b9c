package com.velvotia.wqgj.tools;

import android.widget.CheckBox;

import java.util.HashMap;
import java.util.Map;

public class AppinfoUtil {

	private static AppinfoUtil appinfoUtil;

	public String getWokrtype(CheckBox bzButton, CheckBox bupuButton,
			CheckBox chenlieButton, CheckBox huodongButton) {
		String workType = null;
		try {
			boolean bzButtonFlg = bzButton.isChecked();
			boolean bupuButtonFlg = bupuButton.isChecked();
			boolean chenlieButtonFlg = chenlieButton.isChecked();
			boolean huodongButtonFlg = huodongButton.isChecked();
			if (bzButtonFlg || bupuButtonFlg || chenlieButtonFlg
					|| huodongButtonFlg) {
				StringBuffer sb = new StringBuffer();
				if (bzButtonFlg) {
					sb.append(bzButton.getText()).append(",");
				}
				if (bupuButtonFlg) {
					sb.append(bupuButton.getText()).append(",");
				}
				if (chenlieButtonFlg) {
					sb.append(chenlieButton.getText()).append(",");
				}
				if (huodongButtonFlg) {
					sb.append(huodongButton.getText()).append(",");
				}
				workType = sb.substring(0, sb.lastIndexOf(","));
			}
		} catch (Exception e) {
			e.printStackTrace();
			workType = null;
		}
		return workType;
	}
	
	public static synchronized AppinfoUtil getInstance() {
		if (appinfoUtil == null) {
			appinfoUtil = new AppinfoUtil();
		}
		return appinfoUtil;
	}
	
	public boolean checkApp(String packageName) {
		Map<String, String> apps = new HashMap<String, String>();
		apps.put("com.tencent.qqpimsecure", "com.tencent.qqpimsecure");// qq管家
		apps.put("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe");// 360安全卫士
		apps.put("com.ijinshan.mguard", "com.ijinshan.mguard");// 猎豹手机安全专家
		return apps.containsKey(packageName);
	}
	
}
