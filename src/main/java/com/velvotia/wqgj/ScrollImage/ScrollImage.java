/*
 * Fills the ScrollLayout base with one ImageView per server-relative path, so each screen of the
 * strip shows one image. A single BitmapManager fetches every image and shows a placeholder until
 * its download arrives.
 */
package com.velvotia.wqgj.ScrollImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.widget.ScrollLayout;

/** Swipeable strip of images loaded from the file server, one image per screen. */
public class ScrollImage extends ScrollLayout {

	public ScrollImage(Context context) {
		super(context);
	}

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows one image for each path, relative to the user's file server. */
	public void setBitmapList(String[] paths) {
		// Settings are loaded first so that getUser returns the user whose file server URI is put
		// in front of every path.
		Setting.setSettings(getContext());
		String server = Setting.getUser().getFileServerUri();
		Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.load_img_whrite);
		BitmapManager bmpManager = new BitmapManager(placeholder);
		// Old pages are removed first so a repeated call replaces the strip; an empty array leaves
		// the strip empty.
		removeAllViews();
		for (String path : paths) {
			ImageView img = new ImageView(getContext());
			// The same placeholder bitmap is shared by the manager and every page until each real
			// image is loaded.
			bmpManager.loadBitmap(server + path, img, placeholder);
			addView(img);
		}
	}
}
