/*
 * Drives the data-sync screen the way a user reaches it, then checks what the local app table
 * holds after each sync against the stub server's tables. The first test opens the screen from
 * settings and reloads only the app group, first with a changed menu table and then with a refused
 * load. The second reaches the screen from a main screen that has no menus. Each test waits on a
 * row's status icon, because a group's load ends off the main thread.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.service.AppService;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class InitdataActivityTest extends AppTestCase {

	@Test
	public void tappingARowReloadsOnlyThatGroup() throws Exception {
		SettingActivity setting = (SettingActivity) tab(signIn("13800000002"), "manage_tab");
		setting.findViewById(R.id.sjtbLayout).performClick();
		final InitdataActivity init = next(InitdataActivity.class);
		assertTrue(init.findViewById(R.id.titleBack).isShown());
		// The MY_LIBRARY entry is taken out of the stub's menus so that a reload shows up as 25
		// apps rather than the 26 a full sync stores.
		JSONArray menus = server.table("menus");
		for (int i = 0; i < menus.length(); i++) {
			if ("MY_LIBRARY".equals(menus.getJSONObject(i).getString("menuCode"))) {
				menus.remove(i);
			}
		}
		// Tapping the app row starts a reload of that group alone. The test goes on only once its
		// status icon is shown.
		init.findViewById(R.id.appstatusLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return init.findViewById(R.id.appstatusImg).isShown();
			}
		});
		assertEquals(25, new AppService(init).getAppCount());
		assertEquals(R.drawable.ok, shadowOf(init.findViewById(R.id.appstatusImg).getBackground()).getCreatedFromResId());
		// The contacts row was never tapped, so its icon stays hidden, which shows the reload did
		// not touch the other groups.
		assertFalse(init.findViewById(R.id.linkmanstatusImg).isShown());

		// A load the server refuses keeps the rows and marks the row failed, not the last run's ok.
		server.on("/menu/loadrolemenu", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("菜单加载失败");
			}
		});
		init.findViewById(R.id.appstatusLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "菜单加载失败".equals(ShadowToast.getTextOfLatestToast()) && init.findViewById(R.id.appstatusImg).isShown();
			}
		});
		// The count is still 25 from the earlier reload, so a refused load leaves the stored rows
		// alone.
		assertEquals(25, new AppService(init).getAppCount());
		assertEquals(R.drawable.error, shadowOf(init.findViewById(R.id.appstatusImg).getBackground()).getCreatedFromResId());

		// Opened from settings rather than from login, the button only closes this screen and
		// starts nothing.
		init.findViewById(R.id.login_btn).performClick();
		assertTrue(init.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aMainScreenWithoutMenusPromptsTheSyncAndItFillsThem() throws Exception {
		// Refusing the sync prompt with the negative button and going on leaves the user on a main
		// screen with no menus stored.
		logIn(loginScreen(), "13800000001", "123456");
		InitdataActivity skipped = next(InitdataActivity.class);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		skipped.findViewById(R.id.login_btn).performClick();
		next(BaseMainActivity.class);

		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("必须同步数据后才能正常使用，是否现在就去同步数据？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final InitdataActivity init = next(InitdataActivity.class);
		// The screen was opened from the main screen, so is_login comes through as false; the
		// default of true would make the check fail if the extra were missing.
		assertFalse(init.getIntent().getBooleanExtra("is_login", true));
		assertEquals(View.VISIBLE, init.findViewById(R.id.titleBack).getVisibility());

		// The sync-all button asks for confirmation first, and only the positive button starts the
		// sync.
		init.findViewById(R.id.initAllBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return init.findViewById(R.id.productstatusImg).isShown();
			}
		});
		// A full sync stores all 26 apps from the stub's menus.
		assertEquals(26, new AppService(init).getAppCount());
	}
}
