/*
 * Exercises the change-password screen reached from the settings tab's xgmmLayout row. A
 * successful change stores the new password on the server, shows one toast, clears the signed-in
 * user and returns to LoginActivity, where the new password signs in. A wrong old password is
 * refused by the server. New passwords that don't match, or that equal the old one, are refused by
 * the screen itself.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change of password from the settings tab. */
public class ChangePasswordActivityTest extends AppTestCase {

	private ChangePasswordActivity screen() throws Exception {
		SettingActivity setting = (SettingActivity) tab(signIn("13800000002"), "manage_tab");
		setting.findViewById(R.id.xgmmLayout).performClick();
		return next(ChangePasswordActivity.class);
	}

	private static void submit(ChangePasswordActivity screen, String old, String neu, String confirm) {
		((EditText) screen.findViewById(R.id.old_pwd)).setText(old);
		((EditText) screen.findViewById(R.id.new_pwd)).setText(neu);
		((EditText) screen.findViewById(R.id.confirm_pwd)).setText(confirm);
		screen.findViewById(R.id.submit).performClick();
	}

	@Test
	public void theNewPasswordLogsInAfterwards() throws Exception {
		final ChangePasswordActivity screen = screen();
		// The toast count is taken before submitting, so the later assertion proves exactly one
		// toast was shown, not only that the latest toast has the right text.
		int toasts = ShadowToast.shownToastCount();
		submit(screen, "123456", "654321", "654321");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("654321", server.find("users", "mobile", "13800000002").getString("password"));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		// A null user shows that the change signed the user out, and LoginActivity is then the
		// next screen started.
		assertNull(Setting.getUser());
		LoginActivity login = next(LoginActivity.class);

		logIn(login, "13800000002", "654321");
		next(InitdataActivity.class);
		assertEquals("13800000002", Setting.getUser().getMobile());
	}

	@Test
	public void aWrongOldPasswordIsRefusedByTheServer() throws Exception {
		final ChangePasswordActivity screen = screen();
		submit(screen, "111111", "654321", "654321");
		waitForToast("原密码错误");
		assertEquals("123456", server.find("users", "mobile", "13800000002").getString("password"));
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void theScreenRefusesNewPasswordsThatDoNotMatch() throws Exception {
		ChangePasswordActivity screen = screen();
		submit(screen, "123456", "654321", "654320");
		assertEquals("两个新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		submit(screen, "123456", "123456", "123456");
		assertEquals("新密码和原始密码不能相同", ShadowToast.getTextOfLatestToast());
		// Waiting 500 ms gives any request the screen might have sent time to reach the server, so
		// the unchanged password shows that none was sent.
		idleFor(500);
		assertEquals("123456", server.find("users", "mobile", "13800000002").getString("password"));
	}
}
