/*
 * Holds one shared set of image-loader display options, built on the first request and reused by
 * every caller of the singleton.
 */
package com.velvotia.wqgj.tools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velvotia.wqgj.activity.R;

public class UIHeperUtil {

	private static UIHeperUtil uiHeperUtil;
	private DisplayImageOptions imageOpt;

	public static synchronized UIHeperUtil getInstance() {
		if (uiHeperUtil == null) {
			uiHeperUtil = new UIHeperUtil();
		}
		return uiHeperUtil;
	}

	/** Display options for full-screen pictures: placeholder while loading, cached in memory and on disk. */
	public DisplayImageOptions getImageOpt() {
		if (imageOpt == null) {
			// RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory at
			// the cost of alpha.
			imageOpt = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.load_img_whrite)
					.showImageOnFail(R.drawable.load_img_whrite)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return imageOpt;
	}
}
