/*
 * A lazily created singleton that forwards storage checks to FileUtil and picture loading and
 * saving to BitmapUtil, so callers reach them through one shared object.
 */
package com.velvotia.wqgj.tools;

import android.graphics.Bitmap;

/**
 * Local storage under the external storage root: pictures the app keeps go to /wqgj/image/.
 */
public class LocalMemoryUtil {

	private static LocalMemoryUtil localMemoryUtil;

	/**
	 * Synchronized so that two threads calling at once still share one instance.
	 */
	public static synchronized LocalMemoryUtil getInstance() {
		if (localMemoryUtil == null) {
			localMemoryUtil = new LocalMemoryUtil();
		}
		return localMemoryUtil;
	}

	public boolean isHasSdcard() {
		return FileUtil.isHasSdcard();
	}

	public String getSdcardrootpath() {
		return FileUtil.getSdcardrootpath();
	}

	/** Full-size image of a local file, or null. */
	public Bitmap getImageBitmap(String path) {
		return BitmapUtil.getImageBitmap(path);
	}

	/** Chat-sized image of a local file, or null. */
	public Bitmap getBitmap(String path) {
		return BitmapUtil.tryGetBitmap(path, -1, BitmapUtil.THUMB_PIXELS);
	}

	/** Writes the picture as JPEG and returns its full path. */
	public String saveBitmap(Bitmap bitmap) {
		// The folder is relative to the storage root and has a leading and a trailing slash.
		return BitmapUtil.saveBitmap(bitmap, "/wqgj/image/");
	}
}
