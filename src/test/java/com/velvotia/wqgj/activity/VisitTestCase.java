/*
 * Gathers the steps that the visit, route and weekly plan tests repeat on top of AppTestCase.
 * These steps reach a screen through a tab's tile, wait on the nearby-points search and on a sign
 * screen's history, sign in and out, pull a list to refresh it, and add plan rows to the server.
 * Each step clicks a view, then waits with waitFor on a change that can be seen rather than
 * sleeping, so callers get screens whose loads have ended. The openTile overloads chain: the one
 * taking a mobile signs in and hands the main TabActivity to the other. That one taps the tile and
 * returns what next() reports as started.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velvotia.wqgj.AppTestCase;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Steps shared by the visit, route and weekly plan tests. */
public abstract class VisitTestCase extends AppTestCase {

	/** Signs in, opens the main screen's tab and taps the tile of the app code; returns the screen it opens. */
	protected Activity openTile(String mobile, String tab, String code) throws Exception {
		return openTile(signIn(mobile), tab, code);
	}

	/** Opens the main screen's tab and taps the tile of the app code; returns the screen it opens. */
	protected Activity openTile(TabActivity main, String tab, String code) throws Exception {
		tile(tab(main, tab), code);
		// The result is untyped, so callers cast it to the screen they expect the tile to open.
		return next();
	}

	/** Signs in near the seeded points and taps 签到签退; returns its screen once the search has ended. */
	protected RoundPoiActivity nearbyPoints() throws Exception {
		// Fixes the device near the seeded points before signing in, so the search has points to
		// find.
		fixAt(39.915, 116.465);
		final RoundPoiActivity round = (RoundPoiActivity) openTile("13800000001", "index_tab", "MY_SIGNINOROUT");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The search button turning visible is taken as the end of the search.
				return round.findViewById(R.id.round_poi_btn).getVisibility() == View.VISIBLE;
			}
		});
		return round;
	}

	/** Taps a row of a nearby list and returns its sign screen once the history has loaded. */
	protected SignActivity sign(RoundPoiListActivity list, int row) throws Exception {
		tapRow((ListView) list.findViewById(R.id.poi_listview), row);
		final SignActivity sign = next(SignActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count text starting with 共有 is taken as the sign history having loaded.
				return text(sign, R.id.sign_num_text).startsWith("共有");
			}
		});
		return sign;
	}

	/** Signs in at the sign screen, then out, waiting for each answer. */
	protected static void signInThenOut(final SignActivity sign) throws Exception {
		sign.findViewById(R.id.sign_in_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The sign-in is taken as answered once the signed-in layout shows.
				return sign.findViewById(R.id.sign_in_layout).getVisibility() == View.VISIBLE;
			}
		});
		sign.findViewById(R.id.sign_out_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The sign-out is taken as answered once the sign-in button shows again, so the
				// caller continues from the signed-out state.
				return sign.findViewById(R.id.sign_in_btn).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** The notice a sign-out shows plays a tone, which the device's player knows. */
	protected static void knownTone() {
		// Every data source is reported as 500 ms long with no preparation delay, so the tone can
		// be prepared and played under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
	}

	/** The text shown in the row's view of the given id. */
	protected static String rowText(ListView list, int position, int id) {
		return text(row(list, position), id);
	}

	/** Pulls the list down by a finger's drag, as a user does to refresh it. */
	protected static void pull(ListView list) {
		// All three events share the down time t, which makes them one gesture: a press at y 10, a
		// drag to y 400 within 50 ms, and a release at the same point 50 ms later.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** A visit plan row as the stand-in keeps it. */
	protected JSONObject visit(long userId, String title, String status, String style, String createDate) throws Exception {
		// title and content are both filled with the same text through StubServer.b64; userId
		// decides whose plan it is, while createuserId is always 3 and type always P.
		return server.add("visits", new JSONObject().put("title", StubServer.b64(title)).put("content", StubServer.b64(title))
				.put("startDate", "2026-12-01 00:00:00").put("endDate", "2026-12-31 00:00:00").put("createDate", createDate)
				.put("userName", "").put("createuserName", "王五").put("userId", userId).put("createuserId", 3)
				.put("status", status).put("type", "P").put("style", style));
	}
}
