/*
 * Wraps the system video recorder: it picks a new .mp4 file, asks the camera app to record into
 * it, and on success returns the file path to its caller under the "path" extra with result code
 * 4. A cancelled or failed recording just closes this screen.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.velvotia.wqgj.tools.VideoAudioOperatingUtil;

import java.io.File;

public class Video extends Activity {

	private String path;//录像文件的路径
	private int VIDEO_QUALITY=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle budle = this.getIntent().getExtras();
		if(budle != null)
			VIDEO_QUALITY = budle.getInt("VIDEO_QUALITY");
		//生成文件路径
		File file = VideoAudioOperatingUtil.getInstance().generateFileName(".mp4");
		// Kept in a field because onActivityResult needs it after the camera returns.
		this.path=file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 30);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0 );
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
		startActivityForResult(intent,1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != Activity.RESULT_OK){
			finish();//取消录制的话，直接返回上个activity
			return;
		}
		if(requestCode == 1){
			try{
				// The class set on this intent launches nothing; setResult only hands its extras
				// back to whichever activity started this one.
				Intent intent = new Intent(Video.this,InformationcollectionAdd2Activity.class);
				intent.putExtra("path", path);
				setResult(4, intent);
				finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}

}
