package com.velvotia.wqgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.velvotia.wqgj.activity.InitdataActivity;
import com.velvotia.wqgj.activity.LoginActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.activity.WelcomeActivity;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.NotificationUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, as a device would: the manifest's
 * permissions granted, storage mounted, GPS on, the control address pointed at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSimSerialNumber("89860000000000000001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Setting.setSettings(app);
		// NotificationUtil keeps the first context it is given, and each test has a new application.
		Field notifications = NotificationUtil.class.getDeclaredField("notificationUtil");
		notifications.setAccessible(true);
		notifications.set(null, null);
		Setting.putValue("control_url", server.url() + "/mjs");
	}

	@After
	public void stopServer() {
		// Screens still open end as when the app goes away, so their static picks don't reach the next test.
		for (ActivityController<? extends Activity> screen : opened) {
			if (!screen.get().isDestroyed()) {
				screen.destroy();
			}
		}
		opened.clear();
		server.stop();
	}

	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	/** Opens a screen from its intent as Android would, and keeps it to close after the test. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent);
		opened.add(screen);
		return screen.setup().get();
	}

	/** Runs the main looper, and lets background work finish, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Lets the main looper's clock run on, e.g. for animations and delayed messages. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the manifest's launcher activity and lets its welcome fade run. */
	public WelcomeActivity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		WelcomeActivity welcome = open(WelcomeActivity.class, main);
		idleFor(2500);
		return welcome;
	}

	/**
	 * Opens a tab of a main screen. Robolectric keeps a TabActivity's tabs as specs, so the tab's
	 * screen is started from its spec's intent, as the tab host would.
	 */
	@SuppressWarnings("unchecked")
	public static Activity tab(TabActivity main, String tag) throws Exception {
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return open((Class<? extends Activity>) Class.forName(content.getComponent().getClassName()), content);
	}

	/** Waits for the next screen the app starts, checks its class and opens it as Android would. */
	public <T extends Activity> T next(Class<T> expected) throws Exception {
		Activity next = next();
		assertEquals(expected.getName(), next.getClass().getName());
		return expected.cast(next);
	}

	/** Waits for the next screen the app starts and opens it as Android would. */
	@SuppressWarnings("unchecked")
	public Activity next() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(app).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
		return open(type, started[0]);
	}

	/**
	 * Signs in as a user of the starting data (password 123456) the way a user does: launcher,
	 * login screen, the full data sync, then the main screen of the user's edition, which it returns.
	 */
	public TabActivity signIn(String mobile) throws Exception {
		launch();
		LoginActivity login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.mobileEdit)).setText(mobile);
		((EditText) login.findViewById(R.id.passwordEdit)).setText("123456");
		login.findViewById(R.id.loginBtn).performClick();
		final InitdataActivity init = next(InitdataActivity.class);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return init.findViewById(R.id.productstatusImg).isShown();
			}
		});
		init.findViewById(R.id.login_btn).performClick();
		return (TabActivity) next();
	}
}
