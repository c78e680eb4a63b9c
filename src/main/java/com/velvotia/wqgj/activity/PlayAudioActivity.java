/*
 * Plays one recording with a single play/stop button. play builds a MediaPlayer and prepares it
 * asynchronously, starting sound once prepared; stop releases it and sets the field back to null.
 * onClick chooses between the two by that null, and completion, a setup error and destruction each
 * go through stop, so the player is released in each of these cases.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.velvotia.wqgj.tools.ToastUtil;

/**
 * Plays the recording at the "path" extra (a local file or a URL). It starts on opening; the
 * button stops it or plays it again.
 */
public class PlayAudioActivity extends Activity implements View.OnClickListener {
	private ImageButton titleBack;
	private Button playBtn;
	private String path;
	/**
	 * Null whenever nothing is playing or preparing; onClick relies on this to pick play or stop.
	 */
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_audio);
		path = getIntent().getStringExtra("path");
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		playBtn = (Button) findViewById(R.id.play_btn);
		titleBack.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		play();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.play_btn:
			if (player == null) {
				play();
			} else {
				stop();
			}
			break;
		}
	}

	private void play() {
		player = new MediaPlayer();
		// The label switches to stop at once, while preparing and before any sound starts.
		playBtn.setText("停止");
		try {
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// Playback starts only after preparation, since start on an unprepared player
					// is not allowed.
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Ends playback and resets the button once the recording has played through.
					stop();
				}
			});
			// Prepared off the main thread, since a URL has to be fetched first.
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// The half-built player is released and cleared, so a later tap on the button can try
			// again.
			stop();
			ToastUtil.show(this, "无法播放该录音");
		}
	}

	private void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		playBtn.setText("播放");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player if the screen closes during playback.
		stop();
	}
}
