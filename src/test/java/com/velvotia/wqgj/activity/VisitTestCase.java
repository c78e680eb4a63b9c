package com.velvotia.wqgj.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.vo.AppVO;

import org.json.JSONObject;

import stubserver.StubServer;

/** Steps shared by the visit, route and weekly plan tests. */
public abstract class VisitTestCase extends AppTestCase {

	/** Signs in, opens the main screen's tab and taps the tile of the app code; returns the screen it opens. */
	protected Activity openTile(String mobile, String tab, String code) throws Exception {
		return openTile(signIn(mobile), tab, code);
	}

	/** Opens the main screen's tab and taps the tile of the app code; returns the screen it opens. */
	protected Activity openTile(TabActivity main, String tab, String code) throws Exception {
		GridView grid = (GridView) tab(main, tab).findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((AppVO) grid.getAdapter().getItem(i)).getAppCode().equals(code)) {
				grid.getAdapter().getView(i, null, grid).performClick();
			}
		}
		return next();
	}

	/**
	 * Hands the result of a finished screen back to the screen that started it, then lets the
	 * finished screen go as Android does (some pickers clear static selections when destroyed).
	 */
	protected static void result(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		android.callActivityOnPause(from);
		android.callActivityOnStop(from);
		android.callActivityOnDestroy(from);
	}

	/** The list's own adapter (without the header and footer rows), or null before one is set. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Taps a row of a list whose rows carry their own click listener. */
	protected static void tapRow(ListView list, int position) {
		rows(list).getView(position, null, list).performClick();
	}

	/** Taps a row of a list that handles taps with an item listener (header rows counted). */
	protected static void tapItem(ListView list, int position) {
		position += list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The text shown in the row's view of the given id. */
	protected static String rowText(ListView list, int position, int id) {
		return ((TextView) rows(list).getView(position, null, list).findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Pulls the list down by a finger's drag, as a user does to refresh it. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Puts the device at a GPS fix (the location stand-in reads the last known one). */
	protected void fixAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** A visit plan row as the stand-in keeps it. */
	protected JSONObject visit(long userId, String title, String status, String style, String createDate) throws Exception {
		return server.add("visits", new JSONObject().put("title", StubServer.b64(title)).put("content", StubServer.b64(title))
				.put("startDate", "2026-12-01 00:00:00").put("endDate", "2026-12-31 00:00:00").put("createDate", createDate)
				.put("userName", "").put("createuserName", "王五").put("userId", userId).put("createuserId", 3)
				.put("status", status).put("type", "P").put("style", style));
	}
}
