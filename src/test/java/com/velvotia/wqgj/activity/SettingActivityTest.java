/*
 * Tests the settings tab for a user signed in on the sales edition. It covers the header fields
 * and avatar, the status switch and how it is refused when the key is expired, the version check
 * with its notes popup and package download, and the three bundled web pages. settings signs in
 * and returns the tab's activity. A status change goes through the server and is kept in Setting
 * only when the server accepts it.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.VersionUpdateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen, the fifth tab of the sales edition (李四). */
public class SettingActivityTest extends AppTestCase {

	private SettingActivity settings() throws Exception {
		return (SettingActivity) tab(signIn("13800000002"), "manage_tab");
	}

	@Test
	public void headerShowsMeAndTheStatusSwitchesOnTheServer() throws Exception {
		// A 40 by 40 JPEG is saved as the user's avatar, so the header image can be told apart by
		// its width.
		Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		server.find("users", "mobile", "13800000002").put("top_img", server.saveFile("li.jpg", jpeg.toByteArray()));
		final SettingActivity setting = settings();
		View root = setting.getWindow().getDecorView();
		assertEquals("李四", text(root, R.id.nameView));
		assertEquals("13800000002", text(root, R.id.mobileView));
		assertEquals("销售部(业务员)", text(root, R.id.autographView));
		assertEquals("版本检测(V1.0)", text(root, R.id.checkVersionText));
		assertFalse(setting.findViewById(R.id.titleBack).isShown());
		// The avatar loads after the screen opens, so the test polls until the drawable holds the
		// 40-pixel bitmap.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView avatar = (ImageView) setting.findViewById(R.id.userTopimg);
				return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40;
			}
		});

		assertEquals("状态切换(空闲)", text(root, R.id.statusText));
		setting.findViewById(R.id.ztqhLayout).performClick();
		// Item 1 of the status dialog; the server then stores ML, and the user in Setting follows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "状态切换(忙碌)".equals(text(setting.getWindow().getDecorView(), R.id.statusText));
			}
		});
		assertEquals("ML", server.find("users", "mobile", "13800000002").getString("user_status"));
		assertEquals("ML", Setting.getUser().getStatus());
	}

	@Test
	public void aStatusTheServerRefusesIsNotKept() throws Exception {
		final SettingActivity setting = settings();
		// Changing the stored secretkey makes the server refuse the next request as an expired
		// login.
		server.find("users", "mobile", "13800000002").put("secretkey", "expired");
		setting.findViewById(R.id.ztqhLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "登录已失效,请重新登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			}
		});
		// After the refusal, both the label and the user kept in Setting still show the idle
		// status KX.
		assertEquals("状态切换(空闲)", text(setting.getWindow().getDecorView(), R.id.statusText));
		assertEquals("KX", Setting.getUser().getStatus());
	}

	@Test
	public void aNewerVersionShowsItsNotesAndItsPackageDownloads() throws Exception {
		SettingActivity setting = settings();
		setting.findViewById(R.id.bbjcLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing();
			}
		});
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertEquals("1. 日程提醒更准时\n2. 修复已知问题", text(pop.getContentView(), R.id.update_content));
		pop.getContentView().findViewById(R.id.cancle_update_btn).performClick();
		assertFalse(pop.isShowing());
		// Cancelling the popup still leaves the found version stored in Setting as JSON, with its
		// version_id.
		JSONObject stored = new JSONObject(Setting.getNewVersion());
		assertEquals(7, stored.getLong("version_id"));

		// the notice of a new version opens this screen
		NewversionActivity screen = open(NewversionActivity.class, new Intent(app, NewversionActivity.class));
		assertEquals("V2", text(screen.getWindow().getDecorView(), R.id.versioncodeView));
		assertEquals("1. 日程提醒更准时\n2. 修复已知问题", text(screen.getWindow().getDecorView(), R.id.updatecontentView));
		screen.findViewById(R.id.update_btn).performClick();
		// The test waits on VersionUpdateUtil.flag before it reads the install intent that the
		// download starts.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return VersionUpdateUtil.flag;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is written under external storage, and the install intent points at that
		// same file.
		File apk = new File(Environment.getExternalStorageDirectory(), "wqgj/version/wqgjApp.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals("stand-in package of version 1.1 (version code 2)", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void noNewerVersionSaysSoAndStoresNothing() throws Exception {
		// Setting the first version row's code to 1 means the check finds no newer version, so
		// nothing is stored.
		server.table("app_versions").getJSONObject(0).put("version_code", 1);
		SettingActivity setting = settings();
		setting.findViewById(R.id.bbjcLayout).performClick();
		waitForToast("当前已是最新版本");
		assertEquals("", Setting.getNewVersion());
		assertTrue(shadowOf(app).getLatestPopupWindow() == null || !shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aboutFaqAndAgreementShowTheBundledPages() throws Exception {
		SettingActivity setting = settings();
		int[] rows = { R.id.gywmLayout, R.id.cjwtLayout, R.id.yhxyLayout };
		String[] titles = { "关于我们", "常见问题", "用户协议" };
		String[] pages = { "about.html", "problem.html", "agreement.html" };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			WebViewActivity page = next(WebViewActivity.class);
			assertEquals(titles[i], text(page.getWindow().getDecorView(), R.id.titleText));
			assertEquals("file:///android_asset/" + pages[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			// Opening each asset proves that the page is bundled, because open throws when the
			// file is missing.
			app.getAssets().open(pages[i]).close();
		}
	}
}
