package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.service.SystemService;
import com.velvotia.wqgj.tools.NotificationUtil;
import com.velvotia.wqgj.vo.AppVO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SocketHub;

/** Notices, chat and contacts: their tiles, lists, the socket service, and other users acting. */
public abstract class OfficeTestCase extends AppTestCase {
	private ServiceController<SystemService> service;

	@Before
	public void freshNotificationUtil() {
		// NotificationUtil keeps the first context it is given, and each test has a new application.
		ReflectionHelpers.setStaticField(NotificationUtil.class, "notificationUtil", null);
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
		SocketHub.stop(server);
		// the chat and conversation screens a test leaves open close, as their onStop would say
		Global.WINDOW_STATUS = false;
		Global.GROUP_WINDOW_STATUS = false;
		ChatActivity.usersKey = "";
	}

	/** Signs in and taps the tile of an app code on a tab of the edition's main screen. */
	protected <T extends Activity> T open(String mobile, String tab, String code, Class<T> screen) throws Exception {
		return tile(signIn(mobile), tab, code, screen);
	}

	/** Taps the tile of an app code on a tab of a main screen. */
	protected <T extends Activity> T tile(TabActivity main, String tab, String code, Class<T> screen) throws Exception {
		GridView grid = (GridView) tab(main, tab).findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((AppVO) grid.getAdapter().getItem(i)).getAppCode())) {
				grid.getAdapter().getView(i, null, grid).performClick();
				return settled(next(screen));
			}
		}
		throw new AssertionError(code + " is not on " + tab);
	}

	/** Signs in and runs the background service the login started, till its socket is connected. */
	protected TabActivity signInOnline(final String mobile) throws Exception {
		TabActivity main = signIn(mobile);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SystemService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(SystemService.class, started).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SocketHub.online(server, mobile);
			}
		});
		return main;
	}

	/** Another user's phone posts to the stand-in (its form fields); returns the answer. */
	protected JSONObject as(String mobile, String path, JSONObject param) throws Exception {
		JSONObject user = server.find("users", "mobile", mobile);
		user.put("secretkey", user.optString("secretkey", "k" + mobile));
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/mjs" + path).openConnection();
		http.setDoOutput(true);
		OutputStream out = http.getOutputStream();
		out.write(("mobile=" + mobile + "&secretkey=" + user.getString("secretkey") + "&code=1&param="
				+ URLEncoder.encode(param.toString(), "UTF-8")).getBytes("UTF-8"));
		out.close();
		return new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Another user's phone connects its socket to the stand-in. */
	protected Socket connect(final String mobile) throws Exception {
		JSONObject user = server.find("users", "mobile", mobile);
		user.put("secretkey", user.optString("secretkey", "k" + mobile));
		Socket socket = new Socket("127.0.0.1", server.db.getInt("socket_port"));
		socket.getOutputStream().write(("{type:'AUTH',mobile:'" + mobile + "',secretkey:'" + user.getString("secretkey") + "'}eof").getBytes("UTF-8"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SocketHub.online(server, mobile);
			}
		});
		return socket;
	}

	/** Waits till the socket has received a frame of this type; returns that frame's data. */
	protected static JSONObject received(Socket socket, final String type) throws Exception {
		final InputStream in = socket.getInputStream();
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		final String head = "{\"type\":\"" + type + "\"";
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				while (in.available() > 0) {
					got.write(in.read());
				}
				String frames = got.toString("UTF-8");
				return frames.contains(head) && frames.endsWith("eof");
			}
		});
		String frames = got.toString("UTF-8");
		frames = frames.substring(frames.indexOf(head));
		return new JSONObject(frames.substring(0, frames.indexOf("}eof") + 1)).getJSONObject("data");
	}

	/** Waits until no progress dialog is showing: the screen's loads and submits have ended. */
	protected static <T> T settled(T screen) throws Exception {
		idleFor(10);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof ProgressDialog && d.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
		return screen;
	}

	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int count(ListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	protected static void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == rows;
			}
		});
	}

	protected static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for a row of a list on the screen holding a text view with this text, and taps it. */
	protected static void tap(final Activity screen, final String text) throws Exception {
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = find(screen.getWindow().getDecorView(), text);
				return found[0] != null;
			}
		});
		found[0].performClick();
		idleFor(10);
	}

	private static View find(View view, String text) {
		if (view instanceof ListView && rows((ListView) view) != null) {
			for (int i = 0; i < count((ListView) view); i++) {
				View row = row((ListView) view, i);
				if (shows(row, text)) {
					return row;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View row = find(((ViewGroup) view).getChildAt(i), text);
				if (row != null) {
					return row;
				}
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		ArrayList<View> views = new ArrayList<View>();
		view.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : views) {
			if (text.equals(((TextView) v).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** The "more" footer of an XListView. */
	protected static View more(ListView list) {
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** The content of the popup window shown last. */
	protected View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	protected List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
