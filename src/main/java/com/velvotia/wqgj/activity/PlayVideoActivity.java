/*
 * Plays one video whose source and kind come from the "path" and "type" extras, with a
 * MediaController attached for playback controls. A progress dialog covers loading; the prepared
 * listener dismisses it and starts playback, and the error listener dismisses it.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放页面
 * 
 */
public class PlayVideoActivity extends Activity implements View.OnClickListener {
	private VideoView videoview;
	private String path;
	private String type;
	private MediaController mc;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_show);

		initView();
		setListener();
	}

	private void initView() {
		// The dialog stays up until onPrepared or onError runs.
		progressDialog = ProgressDialog.show(this, "温馨提示", "正在加载数据");
		Bundle bundle = getIntent().getExtras();
		// Both extras must be present, since type is compared directly and path is handed to the
		// VideoView.
		path = bundle.getString("path");
		type = bundle.getString("type");
		videoview = (VideoView) findViewById(R.id.videoview);
		mc = new MediaController(this);
		videoview.setMediaController(mc);
		// Type "location" passes path through Uri.parse to setVideoURI; any other type passes the
		// string to setVideoPath.
		if (type.equals("location")) {
			videoview.setVideoURI(Uri.parse(path));
		} else {
			videoview.setVideoPath(path);
		}
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				progressDialog.dismiss();
				videoview.requestFocus();
				videoview.start();
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressDialog.dismiss();
				// Returning false leaves the error to VideoView's default handling.
				return false;
			}
		});
	}

	private void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}
}
