/*
 * Covers the profile screen opened from the settings tab header: the fields it shows, taking a
 * camera photo that is cropped and uploaded as the avatar, and logging out. myinfo() keeps the
 * SettingActivity it went through in a field so the logout test can check that screen finishes
 * too.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** My profile, opened from the header of the settings tab. */
public class MyinfoActivityTest extends AppTestCase {

	/**
	 * Set only by myinfo(), so it is read only after that has run.
	 */
	private SettingActivity setting;

	private MyinfoActivity myinfo() throws Exception {
		setting = (SettingActivity) tab(signIn("13800000002"), "manage_tab");
		setting.findViewById(R.id.userinfoLayout).performClick();
		return next(MyinfoActivity.class);
	}

	@Test
	public void profileShowsMeAndAPhotoFromTheCameraBecomesMyAvatar() throws Exception {
		final MyinfoActivity myinfo = myinfo();
		// Joined with spaces so one assertion covers name, mobile, department and role.
		assertEquals("李四 13800000002 销售部 业务员", text(myinfo, R.id.usernameView) + " " + text(myinfo, R.id.mobileView) + " "
				+ text(myinfo, R.id.deptView) + " " + text(myinfo, R.id.roleView));

		ShadowActivity shadow = shadowOf(myinfo);
		myinfo.findViewById(R.id.uploadLayout).performClick();
		// Item 1 of the source dialog chooses the camera, started for a result with
		// ACTION_IMAGE_CAPTURE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write a fixed file under external storage; a real JPEG is written
		// there because the camera result below carries no data.
		File photo = new File(Environment.getExternalStorageDirectory(), "wqgj/topimg.jpg");
		assertEquals(photo.getAbsolutePath(), shot.getPath());
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// A null result intent: the photo exists only in that file, and the crop that follows is
		// pointed at it.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		// The crop asks for 100 pixels wide, matching the 100x100 bitmap handed back below and the
		// avatar width checked at the end.
		assertEquals(100, crop.getIntExtra("outputX", 0));
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		waitForToast("上传头像成功！");
		String path = server.find("users", "mobile", "13800000002").getString("top_img");
		assertEquals(path, Setting.getUser().getHeadImg());
		// The avatar view shows the cropped bitmap itself, 100 pixels wide.
		assertEquals(100, ((BitmapDrawable) ((ImageView) myinfo.findViewById(R.id.usertopImg)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void logOutClearsMeClosesTheScreensAndOpensTheLogin() throws Exception {
		MyinfoActivity myinfo = myinfo();
		myinfo.findViewById(R.id.loginoutBtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(confirm).getMessage().toString());
		// Confirming clears the local user and login, finishes both screens, drops the user's
		// secretkey on the server, and starts LoginActivity and leaves it open.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginActivity login = next(LoginActivity.class);
		assertNull(Setting.getUser());
		assertNull(Setting.getLogin());
		assertTrue(myinfo.isFinishing());
		assertTrue(setting.isFinishing());
		assertTrue(!server.find("users", "mobile", "13800000002").has("secretkey"));
		assertTrue(!login.isFinishing());
	}
}
