package com.velvotia.wqgj.tools;

import android.text.TextUtils;

import it.sauronsoftware.base64.Base64;

public class Base64Util {

	private static Base64Util base64Util;

	public String decode(String content) {
		String data = "";
		try {
			if (!TextUtils.isEmpty(content)) {
				data = Base64.decode(content.replaceAll(" ", "+"), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = "";
		}
		return data;
	}
	
	public String encode(String content) {
		String data = "";
		try {
			if (!TextUtils.isEmpty(content)) {
				data = Base64.encode(content, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = "";
		}
		return data;
	}

	public static synchronized Base64Util getInstance() {
		if (base64Util == null) {
			base64Util = new Base64Util();
		}
		return base64Util;
	}

}
