/*
 * Covers the login screen. A good login stores the user, syncs every group through the data-sync
 * screen and then opens the main screen with its index tab. A wrong password shows the server's
 * message and goes nowhere, even when another user logged in earlier. Empty fields are refused
 * with their own messages.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.ProductService;
import com.velvotia.wqgj.setting.Setting;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void manualLoginSyncsEveryGroupAndOpensTheEditionsMainScreen() throws Exception {
		LoginActivity login = loginScreen();
		logIn(login, "13800000001", "123456");
		final InitdataActivity init = next(InitdataActivity.class);
		// The user is stored as soon as the login answer arrives, before any sync is confirmed.
		assertEquals("13800000001", Setting.getUser().getMobile());

		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the prompt syncs every group; the test waits for the product row's status
		// icon before it checks the stored data.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return init.findViewById(R.id.productstatusImg).isShown();
			}
		});
		// Reading up to 100 apps covers all 26 that the sync stores, and the sync also stores 2
		// product types.
		assertEquals(26, new AppService(init).findApp(0, 100).size());
		assertEquals(2, new ProductService(init).findProductType().length);

		init.findViewById(R.id.login_btn).performClick();
		BaseMainActivity main = next(BaseMainActivity.class);
		assertEquals("index_tab", main.getTabHost().getCurrentTabTag());
		GridView tiles = (GridView) tab(main, "index_tab").findViewById(R.id.gridView);
		// The index tab shows 5 tiles.
		assertEquals(5, tiles.getAdapter().getCount());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		final LoginActivity login = loginScreen();
		logIn(login, "13800000001", "wrong");
		waitForToast("手机号或密码错误");
		// No user is stored after a refused login.
		assertNull(Setting.getUser());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void aWrongPasswordDoesNotGoOnAsTheUserStoredBefore() throws Exception {
		// This stores user 13800000002 first, so the test can check that a failed login does not
		// fall back to that stored user.
		logIn(loginScreen(), "13800000002", "123456");
		next(InitdataActivity.class);
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		logIn(login, "13800000001", "wrong");
		waitForToast("手机号或密码错误");
		// Nothing was started, so a refused login does not reach the sync screen as the earlier
		// user.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsAreRefusedByTheScreen() throws Exception {
		LoginActivity login = loginScreen();
		// The phone field is checked before the password, and both are refused on the screen with
		// their own toast.
		logIn(login, "", "123456");
		assertEquals("请输入登录的手机号码", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000001", "");
		assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
	}
}
