/*
 * Builds a swipeable viewer entirely in code from three parallel string arrays passed as the
 * extras "type", "path" and "source", adding one page per entry to a ScrollLayout2 that then
 * becomes the content view. Type "I" adds an image, "S" a video thumbnail with a play button and
 * "A" a play button for audio. For each type, source "url" prefixes the path with the user's file
 * server URI, and any other source treats the path as local. An exception stops the loop, but
 * pages added before it stay.
 */
package com.velvotia.wqgj.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.tools.VideoAudioOperatingUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.widget.ScrollLayout2;

/**
 * 显示文件的类
 *
 */
public class ShowFileActivity extends BaseActivity {

	private ScrollLayout2 scrollLayout;
	private String serverpath;
	private BitmapManager bmpManager;
	private String filepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Setting.setSettings(this);
		// Setting.setSettings runs first so getUser has data; serverpath is the prefix for every
		// "url" entry.
		serverpath = Setting.getUser().getFileServerUri();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.header));
		// The layout is created in initView, so it must run before setContentView.
		this.initView();
		this.setContentView(scrollLayout);
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		scrollLayout = new ScrollLayout2(this,null);
		try {
			if (bundle != null) {
				String type[] = bundle.getStringArray("type");
				String path[] = bundle.getStringArray("path");
				String source[] = bundle.getStringArray("source");
				// The loop is bounded by type; path and source must be at least as long, and a
				// shorter array or a missing "type" extra throws into the catch.
				for (int i = 0; i < type.length; i++) {
					// type I 代表图片 source
					// local时为location;source为url时为图片路径
					if (!TextUtils.isEmpty(type[i]) && type[i].equals("I")) {
						// A null source entry throws here; any value other than "url" is read as a
						// local path.
						if (source[i].equals("url")) {
							// Added without a bitmap; bmpManager is given the header drawable as
							// the default for this view.
							ImageView img = addImageView();
							bmpManager.loadBitmap(serverpath + path[i],
									img, BitmapFactory.decodeResource(
											getResources(), R.drawable.header));
							scrollLayout.addView(img);
						} else {
							Bitmap bitmap = LocalMemoryUtil.getInstance()
									.getImageBitmap(path[i]);
							scrollLayout.addView(addImageView(bitmap));
						}

					}
					// An entry whose type is empty or not "I", "S" or "A" adds no page.
					if (!TextUtils.isEmpty(type[i]) && type[i].equals("S")) {
						if (source[i].equals("url")) {
							filepath = serverpath + path[i];
							// This tag is forwarded to the play screen so it can tell a server
							// path from a local one.
							String filetype = "url";
							scrollLayout.addView(addVideoView(filetype,filepath));
						} else {
							filepath = path[i];
							String filetype = "location";
							scrollLayout.addView(addVideoView(filetype,filepath));
						}
					}
					if (!TextUtils.isEmpty(type[i]) && type[i].equals("A")) {
						if (source[i].equals("url")) {
							filepath = serverpath + path[i];
							scrollLayout.addView(addAudioView(filepath));
						} else {
							filepath = path[i];
							scrollLayout.addView(addAudioView(filepath));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//加载视频
	private View addVideoView(final String filetype,final String path) {
		LinearLayout line = new LinearLayout(this);
		// The video thumbnail built from the path becomes the page background, with the play
		// button centred over it.
		line.setBackgroundDrawable(new BitmapDrawable(
				VideoAudioOperatingUtil.getInstance()
						.createVideoThumbnail(path, 1)));
		line.setGravity(Gravity.CENTER);
		ImageButton imgbtn = new ImageButton(this);
		imgbtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.play_video_icon));
		imgbtn.setBackgroundDrawable(null);
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the final parameters, not the filepath field, so each button plays its own
				// entry even though filepath is overwritten by later entries.
				WindowsUtil.getInstance().goPlayVideoActivity(
						ShowFileActivity.this, filetype, path);
			}
		});
		line.addView(imgbtn);
		return line;
	}
	//加载音频
	private View addAudioView(final String path) {
		LinearLayout line = new LinearLayout(this);
		line.setGravity(Gravity.CENTER);
		ImageButton imgbtn = new ImageButton(this);
		// Audio pages reuse the video play icon and have no thumbnail background.
		imgbtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.play_video_icon));
		imgbtn.setBackgroundDrawable(null);
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WindowsUtil.getInstance().goPlayAudioActivity(
						ShowFileActivity.this, path);
			}
		});
		line.addView(imgbtn);
		return line;
	}

	/**
	 * Used for "url" images, whose bitmap comes later from bmpManager; the Bitmap overload below
	 * serves local images already decoded.
	 */
	private ImageView addImageView() {
		ImageView iv = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		return iv;
	}

	private ImageView addImageView(Bitmap bitmap) {
		ImageView iv = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		iv.setImageBitmap(bitmap);
		return iv;
	}

}
