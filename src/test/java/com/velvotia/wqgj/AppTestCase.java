/*
 * Base class for the app's Robolectric tests. Before each test, startServer starts a StubServer,
 * prepares the device and settings, and ends by pointing control_url at that server. After each
 * test, stopServer drains background work, destroys the service and every screen opened through
 * open, and stops the server. The helpers move through the app as a user would: next opens
 * whichever screen the app last started, handBack carries a result back, and waitFor, which
 * settled and the tap and wait helpers build on, idles the main looper until a condition holds or
 * 15 seconds pass.
 */
package com.velvotia.wqgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvotia.wqgj.activity.ContactSelectActivity;
import com.velvotia.wqgj.activity.InitdataActivity;
import com.velvotia.wqgj.activity.LocatemapActivity;
import com.velvotia.wqgj.activity.LoginActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.activity.WelcomeActivity;
import com.velvotia.wqgj.service.SystemService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.NotificationUtil;
import com.velvotia.wqgj.vo.AppVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SocketHub;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, as a device would: the manifest's
 * permissions granted, storage mounted, GPS on, the control address pointed at the stand-in. It
 * also holds the steps the tests of every area share: screens, lists, pickers, dialogs, the device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * New for each test and stopped in stopServer; its url() becomes the control_url setting.
	 */
	protected StubServer server;
	/**
	 * This test's application, from which every shadow of a system service here is taken.
	 */
	protected Application app;
	/** The background service a test started; it is stopped after the test. */
	protected ServiceController<SystemService> service;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Granted up front, so checks of these permissions pass without any request dialog.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
		// GPS is reported as enabled, so code that checks the provider before asking for a
		// location goes ahead.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
		// Fixed device and SIM identifiers, so code reading them gets the same values on every
		// run.
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSimSerialNumber("89860000000000000001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// address is static and an earlier test may have changed it, so it is put back to STREET
		// here.
		Place.address = Place.STREET;
		// Setting is handed this test's application before any value is written through it below.
		Setting.setSettings(app);
		// NotificationUtil keeps the first context it is given, and each test has a new application.
		Field notifications = NotificationUtil.class.getDeclaredField("notificationUtil");
		// The field is private and static, so it is cleared by reflection. Renaming it in
		// NotificationUtil makes getDeclaredField throw, and every test then fails in setup.
		notifications.setAccessible(true);
		notifications.set(null, null);
		// Written last, once Setting is bound; /mjs is appended to the server's base url.
		Setting.putValue("control_url", server.url() + "/mjs");
	}

	@After
	public void stopServer() throws Exception {
		// Loads still running finish in this test, not on the next test's screens.
		final CountDownLatch drained = new CountDownLatch(1);
		// A marker task on AsyncTask's serial executor runs only after every task queued before
		// it, so the latch opening means those tasks have ended.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				drained.countDown();
			}
		});
		// The result of await is not checked, so after 15 seconds teardown goes on anyway.
		drained.await(15, TimeUnit.SECONDS);
		// Runs what those tasks posted back to the main thread, such as onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
		// JUnit makes a new instance per test, so service is set only when this test called
		// startService.
		if (service != null) {
			service.destroy();
		}
		// Screens still open end as when the app goes away, so their static picks don't reach the next test.
		for (ActivityController<? extends Activity> screen : opened) {
			// Screens already destroyed, e.g. by handBack, are skipped, so none is destroyed
			// twice.
			if (!screen.get().isDestroyed()) {
				screen.destroy();
			}
		}
		// opened is static, so clearing it keeps this test's controllers out of the next test's
		// teardown.
		opened.clear();
		// Stopped last, after the work that could still reach it has finished.
		server.stop();
	}

	/**
	 * Every controller that open built, in order; it is static because open is static.
	 */
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	/** Opens a screen from its intent as Android would, and keeps it to close after the test. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent);
		opened.add(screen);
		// setup() creates, starts, post-creates and resumes the screen and makes it visible, so
		// its views are laid out by the time it is returned.
		return screen.setup().get();
	}

	/** Runs the main looper, and lets background work finish, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 5 ms for up to 15 seconds of wall time. The looper is idled before each
		// check, so callbacks posted since the last round have run.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		// The latest toast text, or null if none was shown, is added because a screen may report
		// an error that way.
		throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Lets the main looper's clock run on, e.g. for animations and delayed messages. */
	public static void idleFor(long millis) {
		// Advances the looper's clock and runs every task that falls due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until no progress dialog is showing: the screens' loads and submits have ended. */
	public static void settled() throws Exception {
		// 10 ms of looper time run first, so a progress dialog posted to show shortly is up before
		// the check.
		idleFor(10);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Dismissed dialogs stay in this list, so isShowing decides.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof ProgressDialog && d.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Waits as settled() does and returns what it is given, e.g. the screen that was loading. */
	public static <T> T settled(T screen) throws Exception {
		settled();
		return screen;
	}

	/** Starts the manifest's launcher activity and lets its welcome fade run. */
	public WelcomeActivity launch() {
		// Found by package and launcher category, as a home screen starts the app.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		WelcomeActivity welcome = open(WelcomeActivity.class, main);
		// 2500 ms of looper time let the welcome screen's timed work run before anyone looks for
		// the next screen.
		idleFor(2500);
		return welcome;
	}

	/**
	 * Opens a tab of a main screen. Robolectric keeps a TabActivity's tabs as specs, so the tab's
	 * screen is started from its spec's intent, as the tab host would.
	 */
	@SuppressWarnings("unchecked")
	public static Activity tab(TabActivity main, String tag) throws Exception {
		// The tab spec's content intent, looked up by tag, names the screen class to build.
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		// Opened through open, so teardown destroys it with the others.
		return open((Class<? extends Activity>) Class.forName(content.getComponent().getClassName()), content);
	}

	/** Waits for the next screen the app starts, checks its class and opens it as Android would. */
	public <T extends Activity> T next(Class<T> expected) throws Exception {
		Activity next = next();
		// Names are compared, so a mismatch reports both class names in the failure.
		assertEquals(expected.getName(), next.getClass().getName());
		return expected.cast(next);
	}

	/** Waits for the next screen the app starts and opens it as Android would. */
	@SuppressWarnings("unchecked")
	public Activity next() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each call of next takes
				// exactly one started screen.
				started[0] = shadowOf(app).getNextStartedActivity();
				return started[0] != null;
			}
		});
		// An intent with no component fails here rather than with a NullPointerException in the
		// lookup below.
		assertNotNull(started[0].getComponent());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
		return open(type, started[0]);
	}

	/** The user is back on a screen that stayed open under one that closed. */
	public static void back(Activity screen) throws Exception {
		// Pausing and resuming runs the screen's onPause and onResume again; settled then waits
		// for any load that shows a progress dialog.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		settled();
	}

	/** Hands the result a finished screen set to the screen that started it (see the next one). */
	public static void handBack(Activity finished, Activity caller) throws Exception {
		// The finished screen's own intent is the request the caller made, which lets Robolectric
		// match it to the caller's request code.
		handBack(finished, caller, finished.getIntent());
	}

	/**
	 * Hands the result a finished screen set to the screen that made this request, lets the finished
	 * screen go as Android does (some pickers clear static picks when destroyed), and waits for the
	 * caller's loads.
	 */
	public static void handBack(Activity finished, Activity caller, Intent request) throws Exception {
		// The result is delivered before the finished screen is torn down.
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		// Pause, stop and destroy run in Android's order, so cleanup in any of them happens.
		android.callActivityOnPause(finished);
		android.callActivityOnStop(finished);
		android.callActivityOnDestroy(finished);
		settled();
	}

	/** The login screen, as the app shows it at start to a phone with no account. */
	public LoginActivity loginScreen() throws Exception {
		launch();
		return next(LoginActivity.class);
	}

	/** Types the mobile and password into the login screen and taps its login button. */
	public static void logIn(LoginActivity login, String mobile, String password) {
		type(login, R.id.mobileEdit, mobile);
		type(login, R.id.passwordEdit, password);
		// performClick runs the handler at once; the caller waits for any request it starts, e.g.
		// through next.
		login.findViewById(R.id.loginBtn).performClick();
	}

	/**
	 * Signs in as a user of the starting data (password 123456) the way a user does: launcher,
	 * login screen, the full data sync, then the main screen of the user's edition, which it returns.
	 */
	public TabActivity signIn(String mobile) throws Exception {
		logIn(loginScreen(), mobile, "123456");
		// After the sync screen opens, the positive button of the latest alert dialog is tapped;
		// this fails if no alert was shown.
		final InitdataActivity init = next(InitdataActivity.class);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polled until productstatusImg is on screen; only then is login_btn tapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return init.findViewById(R.id.productstatusImg).isShown();
			}
		});
		init.findViewById(R.id.login_btn).performClick();
		// The cast fails if the screen that follows is not a TabActivity.
		return (TabActivity) next();
	}

	/** Starts the background service the app asked for, as Android would. */
	public void startService() {
		// Takes the service start the app queued; the check fails if it was another service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SystemService.class.getName(), started.getComponent().getClassName());
		// create, then onStartCommand with flags 0 and start id 1, as for a first start.
		service = Robolectric.buildService(SystemService.class, started).create().startCommand(0, 1);
	}

	/** Waits until the user with this mobile has a connected socket on the stand-in. */
	public void waitOnline(final String mobile) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled until SocketHub.online reports this mobile on the server.
				return SocketHub.online(server, mobile);
			}
		});
	}

	/** Signs in and runs the background service the login started, till its socket is connected. */
	public TabActivity signInOnline(String mobile) throws Exception {
		// startService takes the start that was queued during signIn, so it must come after it.
		TabActivity main = signIn(mobile);
		startService();
		waitOnline(mobile);
		return main;
	}

	/** Taps the tile of an app code in the grids of tiles on a screen (a tab's menu, the home pages). */
	public static void tile(Activity screen, String code) {
		// Searched from the window's root, so tiles in any grid on the screen are found.
		View tile = tileIn(screen.getWindow().getDecorView(), code);
		assertNotNull(code + " is not on " + screen.getClass().getSimpleName(), tile);
		tile.performClick();
	}

	private static View tileIn(View view, String code) {
		if (view instanceof GridView) {
			GridView grid = (GridView) view;
			// Adapter items must be AppVO; any other item type makes the cast fail.
			for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
				if (code.equals(((AppVO) grid.getAdapter().getItem(i)).getAppCode())) {
					// This is a new view built by the adapter, not the one on screen, so a tap
					// reaches only a listener set inside getView.
					return grid.getAdapter().getView(i, null, grid);
				}
			}
		} else if (view instanceof ViewGroup) {
			// Depth first in child order; the first match wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tileIn(((ViewGroup) view).getChildAt(i), code);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the tile of an app code on a tab of a main screen; returns the screen it opens, once loaded. */
	public <T extends Activity> T tile(TabActivity main, String tab, String code, Class<T> screen) throws Exception {
		// The tab's screen is opened first, then its tile is tapped, then the started screen is
		// opened and settled.
		tile(tab(main, tab), code);
		return settled(next(screen));
	}

	/** Signs in and taps the tile of an app code on a tab of the edition's main screen. */
	public <T extends Activity> T open(String mobile, String tab, String code, Class<T> screen) throws Exception {
		return tile(signIn(mobile), tab, code, screen);
	}

	/** The map screen that was started finds the device's place; its go button opens the screen. */
	public <T extends Activity> T located(Class<T> screen) throws Exception {
		final LocatemapActivity map = next(LocatemapActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// goBtn being enabled is taken as the sign that the map has found the place.
				return map.findViewById(R.id.goBtn).isEnabled();
			}
		});
		map.findViewById(R.id.goBtn).performClick();
		return next(screen);
	}

	/**
	 * In the colleague picker the caller started, taps the rows showing these names (a department
	 * opens, a colleague is picked), finishes a choice of several, and hands the picks back.
	 */
	public void pick(Activity caller, String... names) throws Exception {
		ContactSelectActivity picker = next(ContactSelectActivity.class);
		for (String name : names) {
			tap(picker, name);
		}
		// A single pick can finish the picker by itself, so finishBtn is tapped only while the
		// picker is still open.
		if (!picker.isFinishing()) {
			picker.findViewById(R.id.finishBtn).performClick();
		}
		// The picker's own intent is the request, as in the two-argument handBack.
		handBack(picker, caller);
	}

	/** Answers the album request the screen just made with a picture. */
	public void album(Activity screen) {
		// Takes the latest started intent, which must be an ACTION_GET_CONTENT request.
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The uri only has to match; the registered stream of PNG bytes is what the content
		// resolver hands back when the app opens it.
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
		// 10 ms of looper time for the screen's handling of the result.
		idleFor(10);
	}

	/** A small picture, as a PNG file holds it. */
	public static byte[] png() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank picture of 40 by 30 pixels; PNG ignores the quality argument of 100.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** The first day of the month this many months from now, as "yyyy-MM-01". */
	public static String month(int months) {
		Calendar day = Calendar.getInstance();
		// Calendar.add carries into the year, so month(-1) in January gives December of the year
		// before; the day is always 01 because of the pattern.
		day.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyy-MM-01").format(day.getTime());
	}

	/** The content of the popup window shown last. */
	public View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Taps the positive button of the dialog shown last. */
	public static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper, so work the click posted has run by the time this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a day (month 1 to 12) in the date dialog a view of the screen opens. */
	public static void date(Activity screen, int view, int year, int month, int day) {
		screen.findViewById(view).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Android months run from 0 to 11, so month 3 becomes index 2.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	/** Waits until the toast shown last says this. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// equals is called on the expected text, so a null latest toast simply counts as
				// false.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The notifications the app shows. */
	public List<Notification> notifications() {
		// Read from the shadow of the NotificationManager, which keeps every notification posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Fails with ClassCastException if the view is not an EditText; setText fires its text
	 * watchers.
	 */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list's own adapter, without the header and footer rows of XListView, or null before one is set. */
	public static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with header or footer views wrap their adapter; unwrapping makes positions count
		// from the first real row.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static int count(ListView list) {
		// A null adapter counts as 0 rows, so waitRows can wait for an adapter to be set.
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	public static void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == rows;
			}
		});
	}

	public static View row(ListView list, int position) {
		// Builds a new row view from the wrapped adapter, so positions skip the header rows.
		return rows(list).getView(position, null, list);
	}

	/** Taps a row of a list whose rows carry their own click listener. */
	public static void tapRow(ListView list, int position) {
		row(list, position).performClick();
	}

	/** Taps a row of a list that handles taps with an item listener (position past the header rows). */
	public static void tapItem(ListView list, int position) {
		// e.g. with one header row, position 0 becomes 1 in the list's full adapter, which is what
		// performItemClick expects.
		position += list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Waits for a row of a list on the screen showing this text, and taps it. */
	public static void tap(final Activity screen, final String text) throws Exception {
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Searched again on every round, since rows may arrive after a load.
				found[0] = rowShowing(screen.getWindow().getDecorView(), text);
				return found[0] != null;
			}
		});
		found[0].performClick();
		// 10 ms of looper time for work the tap posts.
		idleFor(10);
	}

	private static View rowShowing(View view, String text) {
		// A list with no adapter yet is not searched.
		if (view instanceof ListView && rows((ListView) view) != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < count(list); i++) {
				View row = row(list, i);
				// A row counts if any TextView in it shows exactly this text.
				if (shows(row, text)) {
					return row;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View row = rowShowing(((ViewGroup) view).getChildAt(i), text);
				if (row != null) {
					return row;
				}
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			// An exact, case-sensitive match on the whole text.
			return text.equals(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The "more" footer of an XListView, shown while more pages can be loaded. */
	public static View more(ListView list) {
		// The full adapter's last item is the footer. It must be a ViewGroup, and its first child
		// is returned.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** Scrolls the list to its end, as the user does to see the next page. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 2); // the last row; the footer takes no selection
		// After 100 ms of looper time, the private mOnScrollListener is read and told directly
		// that scrolling is idle, so whatever it does when the list comes to rest at its end runs.
		idleFor(100);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Puts the device at a GPS fix (the location stand-in reads the last known one). */
	public void fixAt(double lat, double lng) {
		// Stamped with the current time, so a check of the reading's age sees it as new.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * The device's geocoder, for the tests that shadow it with this: every position is at one street
	 * address, STREET unless the test puts another in address.
	 */
	@Implements(Geocoder.class)
	public static class Place {
		/**
		 * Kept final; startServer copies it into address before each test.
		 */
		public static final String STREET = "深圳市南山区科技园路1号";
		/**
		 * Static and shared by every Geocoder, so a change lasts until the next startServer.
		 */
		public static String address;

		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder on the device, so code that checks isPresent goes on to look up
			// addresses.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// lat, lng and max are ignored: every lookup gets one Address whose first line is the
			// current address.
			Address found = new Address(Locale.CHINA);
			found.setAddressLine(0, address);
			return Collections.singletonList(found);
		}
	}

	/** A content provider of the device that a test stands in for: it answers only what its subclass adds. */
	public abstract static class Provider extends ContentProvider {
		/**
		 * Reports the provider as loaded. query is not overridden and stays abstract, so each
		 * subclass supplies the answers.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type for any uri.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts nothing and returns no uri; delete and update below report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
