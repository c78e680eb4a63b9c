package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes a photo, or with the "TYPE" extra "video" or a "VIDEO_QUALITY" extra records a video,
 * through the system camera, and returns the file's path in the "path" extra: result code 1 for a
 * photo, 4 for a video. Nothing is returned when the user cancels.
 */
public class CameraActivity extends Activity {
	private File file;
	private boolean video;

	/**
	 * A new, not yet existing file under wqgj/camera on external storage: type 1 a .jpg photo, any
	 * other type a .mp4 video.
	 */
	public static File getOutputMediaFile(int type) {
		File dir = new File(Environment.getExternalStorageDirectory(), "wqgj/camera");
		dir.mkdirs();
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(dir, type == 1 ? "IMG_" + time + ".jpg" : "VID_" + time + ".mp4");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		video = "video".equals(in.getStringExtra("TYPE")) || in.hasExtra("VIDEO_QUALITY");
		file = getOutputMediaFile(video ? 2 : 1);
		Intent i = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
		if (video) {
			// 0 is normal quality, 1 high quality (the default, as for "TYPE" video).
			i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, in.getIntExtra("VIDEO_QUALITY", 1));
		}
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent result = new Intent();
			result.putExtra("path", file.getAbsolutePath());
			setResult(video ? 4 : 1, result);
		}
		finish();
	}
}
