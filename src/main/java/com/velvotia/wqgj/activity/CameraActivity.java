/*
 * Launches the system video camera writing into a timestamped file and answers its own caller from
 * onActivityResult. The target File is kept in the saved state, because the camera app can run
 * while this activity is destroyed and rebuilt. getOutputMediaFile is static, so other screens can
 * name photo or video files the same way.
 */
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
 * Records a high-quality video through the system camera and returns the file's path in the
 * "path" extra with result code 4; nothing is returned when the user cancels. With a
 * "VIDEO_QUALITY" extra the recording is handed to Video, which answers the caller itself.
 */
public class CameraActivity extends Activity {
	private File file;

	/**
	 * A new, not yet existing file under wqgj/camera on external storage: type 1 a .jpg photo, any
	 * other type a .mp4 video.
	 */
	public static File getOutputMediaFile(int type) {
		// mkdirs creates the folder chain when missing and does nothing when it exists.
		File dir = new File(Environment.getExternalStorageDirectory(), "wqgj/camera");
		dir.mkdirs();
		// The name has one-second resolution, so two calls within the same second give the same
		// file name.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(dir, type == 1 ? "IMG_" + time + ".jpg" : "VID_" + time + ".mp4");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("VIDEO_QUALITY")) {
			// FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to Video, so
			// Video's result goes straight to the original caller.
			startActivity(new Intent(this, Video.class).putExtras(getIntent()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
			finish();
			return;
		}
		// After recreation the camera was already started, so only the earlier file is restored
		// and no second capture is launched.
		if (savedInstanceState != null) {
			file = (File) savedInstanceState.getSerializable("file");
			return;
		}
		file = getOutputMediaFile(2);
		Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality 1 asks the camera for its high-quality setting.
		i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// The camera writes into this file, which is why its path, not the returned data, is
		// reported back.
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(i, 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("file", file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel, finishes with no result set.
		if (resultCode == RESULT_OK) {
			setResult(4, new Intent().putExtra("path", file.getAbsolutePath()));
		}
		finish();
	}
}
