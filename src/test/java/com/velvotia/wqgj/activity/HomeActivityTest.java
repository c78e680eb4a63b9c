/*
 * Runs HomeActivity from an Intent carrying is_login in two ways. In the first, after a real
 * login, it syncs departments and contacts into the local store. In the second, with a stored
 * login, it submits that login again. Completion is detected by the sync progress dialog closing,
 * or by the title text: the screen shows 我的应用 on success and 登录失败 when the server refuses the
 * stored password.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.service.ContactService;
import com.velvotia.wqgj.service.DeptService;
import com.velvotia.wqgj.setting.Setting;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** HomeActivity, which nothing in the app starts: run from its own Intent. */
public class HomeActivityTest extends AppTestCase {

	/** Logs in at the login screen without running the data sync that follows. */
	private void login() throws Exception {
		logIn(loginScreen(), "13800000001", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Setting.getUser() becomes non-null once the login has been stored, which ends
				// the wait.
				return Setting.getUser() != null;
			}
		});
	}

	private HomeActivity home(boolean isLogin) {
		Intent intent = new Intent(app, HomeActivity.class).putExtra("is_login", isLogin);
		return open(HomeActivity.class, intent);
	}

	private static void waitForTitle(final HomeActivity home, final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(((TextView) home.findViewById(R.id.titleText)).getText().toString());
			}
		});
	}

	@Test
	public void withNoContactsStoredItSyncsDepartmentsThenContacts() throws Exception {
		login();
		final HomeActivity home = home(true);
		// The contacts are stored on a worker; reading them meanwhile would close the database under it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Dialog shown = ShadowDialog.getLatestDialog();
				// The latest dialog must be the sync progress dialog with that message and already
				// dismissed, which marks the sync as finished.
				return shown instanceof ProgressDialog && !shown.isShowing()
						&& "正在同步通讯录...".equals(shadowOf((ProgressDialog) shown).getMessage().toString());
			}
		});
		// Every user and department on the server should now be stored locally.
		assertEquals(server.table("users").length(), new ContactService(home).getContactCount());
		assertEquals(server.table("depts").length(), new DeptService(home).findDeptAll().size());
		TextView title = (TextView) home.findViewById(R.id.titleText);
		assertEquals("", title.getText().toString());
		title.performClick();
		next(AddressBookActivity.class);
	}

	@Test
	public void notLoggedInItSubmitsTheStoredLoginAgain() throws Exception {
		signIn("13800000001");
		// An empty logintime is expected to be replaced by the resubmitted login, and the user's
		// secret key is taken from the server's answer.
		Setting.putValue("logintime", "");
		waitForTitle(home(false), "我的应用");
		assertNotEquals("", Setting.getLogin().getLogintime());
		assertEquals(server.find("users", "mobile", "13800000001").getString("secretkey"), Setting.getUser().getSecretkey());

		// Changing the password on the server makes the next resubmission of the stored login
		// fail.
		server.find("users", "mobile", "13800000001").put("password", "changed");
		waitForTitle(home(false), "登录失败");
	}
}
