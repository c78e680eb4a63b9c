/*
 * Covers the launcher screen: the manifest must make WelcomeActivity the launcher, and a launch
 * must behave right in five cases. These are a first run, a stored user, a pending apply-type
 * change, a password changed on the server, and five taps on the background. launch and next come
 * from AppTestCase, and next picks up the screen the welcome started. Each test therefore reads
 * its outcome from that activity, from Setting and from the server's rows.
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
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.vo.DeviceVO;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeActivityTest extends AppTestCase {

	@Test
	public void launcherActivityStartsAndShowsItsScreen() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// The first activity that answers MAIN with LAUNCHER in the app's package must be the
		// welcome screen.
		assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);

		WelcomeActivity activity = open(WelcomeActivity.class, main);
		TextView company = (TextView) activity.findViewById(R.id.company_name);
		assertTrue(activity.findViewById(R.id.welcome_layout).isShown());
		// The shown name is the app's company_name string resource.
		assertEquals(activity.getString(R.string.company_name), company.getText().toString());
	}

	@Test
	public void firstLaunchRecordsTheDeviceAndOpensLogin() throws Exception {
		WelcomeActivity welcome = launch();
		next(LoginActivity.class);
		// With no stored user the welcome goes to login and finishes itself.
		assertTrue(welcome.isFinishing());
		DeviceVO device = Setting.getDevice();
		// The device record is stored even though nobody has signed in yet.
		assertEquals("860000000000001", device.getImei());
		assertEquals("89860000000000000001", device.getIccid());
		assertEquals("AC", device.getClientType());
		assertNull(Setting.getUser());
	}

	@Test
	public void nextLaunchLogsTheStoredUserInAndOpensTheMainScreen() throws Exception {
		signIn("13800000001");
		String oldKey = Setting.getUser().getSecretkey();
		launch();
		next(BaseMainActivity.class);
		String key = Setting.getUser().getSecretkey();
		// Auto-login fetches a new secret key: it differs from the key signIn stored and equals
		// the server user's current one.
		assertFalse(oldKey.equals(key));
		assertEquals(server.find("users", "mobile", "13800000001").getString("secretkey"), key);
	}

	@Test
	public void changedApplyTypesAreSyncedBeforeTheMainScreen() throws Exception {
		signIn("13800000001");
		// What the push of an apply-type change does (see the area notes on APT_TYPE_UPDATE).
		Setting.setIsUpdateAptype(true);
		launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getLatestDialog is null until some dialog has been made, so both conditions are
				// checked.
				return ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing();
			}
		});
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("申请类型数据发生变更,需要与服务器进行同步", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(BaseMainActivity.class);
		// After the sync, three apply types are stored and the flag is cleared.
		assertEquals(3, new JSONArray(Setting.getAptype()).length());
		assertFalse(Setting.getIsUpdateAptype());
	}

	@Test
	public void aPasswordChangedOnTheServerShowsItsMessageAndOpensNothing() throws Exception {
		signIn("13800000001");
		// Changing the server's password makes the stored credentials fail at auto-login.
		server.find("users", "mobile", "13800000001").put("password", "654321");
		final WelcomeActivity welcome = launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "手机号或密码错误".equals(((TextView) welcome.findViewById(R.id.progessView)).getText().toString());
			}
		});
		AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals("手机号或密码错误", shadowOf(error).getMessage().toString());
		// The failed login shows its message on the progress text and in a dialog, and starts no
		// other screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void fiveTapsOnTheBackgroundShowTheLocationPolicyOfTheLogin() throws Exception {
		// inRate 120 shows below as 120秒/次, and sunday true adds 7 to the day list.
		server.db.getJSONObject("locsetting").put("inRate", 120).put("sunday", true);
		signIn("13800000001");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Tapped during the welcome fade, before the auto-login can move on.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, main).create().start().resume().get();
		// Four taps open nothing; the fifth opens the policy screen.
		for (int i = 0; i < 4; i++) {
			welcome.findViewById(R.id.welcome_layout).performClick();
		}
		assertNull(shadowOf(app).peekNextStartedActivity());
		welcome.findViewById(R.id.welcome_layout).performClick();
		// Taken at once: the auto-login may open the main screen while a wait runs the looper.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginfoActivity.class.getName(), started.getComponent().getClassName());
		LoginfoActivity info = open(LoginfoActivity.class, started);
		assertEquals("120秒/次", text(info, R.id.locinrateView));
		assertEquals("600秒/次", text(info, R.id.locoutrateView));
		// The time range is shown as stored, as two numbers.
		assertEquals("28800 至 64800", text(info, R.id.loctimeView));
		assertEquals(",1,2,3,4,5,7,(7代表星期日)", text(info, R.id.locweekView));
	}
}
