package com.velvotia.wqgj.tools;

import android.content.Context;
import android.os.Environment;

public class CheckSDCardUtil {

	private static CheckSDCardUtil mCheckSDCard;

	public static synchronized CheckSDCardUtil getInstance() {
		if (mCheckSDCard == null) {
			mCheckSDCard = new CheckSDCardUtil();
		}
		return mCheckSDCard;
	}

	public boolean checkSDCard(Context context) {
		boolean flg = false;
		try {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				ToastUtil.show(context, "请插入SD卡！");
			} else {
				flg = true;
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return flg;
	}

}
