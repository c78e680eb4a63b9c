/*
 * Checks the report screen's counts as they reach the chart web views. Each chart tab loads an
 * address that carries its labels and axis range, and chart() decodes that address and searches
 * it. Rows are seeded into the server's attendance, signs and customers tables before the screen
 * opens. The expected customer and contact totals are recomputed from the customers table rather
 * than fixed. Loading is asynchronous, so every check polls until the expected label appears in
 * the address.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StatisticsActivityTest extends AppTestCase {

	/** Signs in, opens the home grid (nothing in the program starts it) and taps the report tile. */
	private StatisticsActivity statistics() throws Exception {
		signIn("13800000001");
		WindowsUtil.getInstance().goHomeActivity(app, false);
		tile(next(MainActivity.class), "MY_REPORT");
		return next(StatisticsActivity.class);
	}

	/** The address the chart tab's web view loaded, decoded, once it holds the text. */
	private String chart(final StatisticsActivity screen, final int tab, final int view, final String text) throws Exception {
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(tab);
		// A one-element array lets the anonymous callable hand the last address back out.
		final String[] url = new String[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
				// id>:<position>, so this finds the tab's fragment only once the pager has made
				// it.
				Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
				if (page == null || page.getView() == null) {
					return false; // the pager has not made the tab's page yet
				}
				WebView web = (WebView) page.getView().findViewById(view);
				// The labels are percent-encoded in the address, so it is decoded as UTF-8 before
				// the Chinese label text is matched.
				url[0] = URLDecoder.decode(shadowOf(web).getLastLoadedUrl(), "UTF-8");
				return url[0].contains(text);
			}
		});
		return url[0];
	}

	private void sign(int times) throws Exception {
		// The signs are stamped with the current time so they fall inside the screen's default
		// range; the narrower-range test relies on that.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (int i = 0; i < times; i++) {
			server.add("signs", new JSONObject().put("userTopimg", "").put("userName", "张三").put("signInTime", now)
					.put("signOutTime", now).put("userId", 1).put("poiType", "P").put("poiId", 1));
		}
	}

	/** The stand-in's customers of this user and their contacts. */
	private int[] customers() throws Exception {
		// held[0] counts the customers of user 1, and held[1] sums their contacts.
		int[] held = new int[2];
		JSONArray all = server.table("customers");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getLong("userId") == 1) {
				held[0]++;
				held[1] += all.getJSONObject(i).getJSONArray("linkmans").length();
			}
		}
		return held;
	}

	@Test
	public void reportTileCountsTheMonthAndBuildsTheCharts() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// One attendance day with one late arrival and one early leave. Only the statuses decide
		// the counts; addresses and positions are left empty or zero. The key upSatatus is spelled
		// as the server row has it.
		server.add("attendance", new JSONObject().put("userId", 1).put("day", today + " 00:00:00").put("upDate", today + " 09:10:00")
				.put("upAddress", "").put("upLat", 0).put("upLng", 0).put("upSatatus", "C").put("upFlagContent", "")
				.put("downDate", today + " 17:00:00").put("downAddress", "").put("downLat", 0).put("downLng", 0)
				.put("downStatus", "T").put("downFlagContent", ""));
		sign(3);
		StatisticsActivity screen = statistics();
		// Tab 3 is attendance, tab 2 is sign reports and tab 0 is customers.
		String attendance = chart(screen, 3, R.id.webview, "迟到 1次");
		assertTrue(attendance, attendance.contains("正常上班 0次") && attendance.contains("早退 1次"));
		String reporting = chart(screen, 2, R.id.webview, "签到签退(3)");
		assertTrue(reporting, reporting.contains("标注(0)"));
		int[] held = customers();
		String customers = chart(screen, 0, R.id.webview, "当前总客户(" + held[0] + ")");
		assertTrue(customers, customers.contains("当前总联系人(" + held[1] + ")"));
	}

	@Test
	public void aNarrowerRangeRecountsAndRescalesTheCharts() throws Exception {
		sign(40);
		final StatisticsActivity screen = statistics();
		String wide = chart(screen, 2, R.id.webview, "签到签退(40)");
		// The axis top is the largest count plus 20, so 40 signs give 60.0.
		assertTrue(wide, wide.contains("chxr=1,0.0,60.0"));
		// Both ends are set to a day long before the seeded signs, so the sign count should drop
		// to zero.
		date(screen, R.id.stime, 2020, 1, 1);
		date(screen, R.id.etime, 2020, 1, 1);
		// statisticsVO is a static field on the activity; polling it shows that the recount has
		// arrived before the chart is read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StatisticsActivity.statisticsVO.getSignCount() == 0;
			}
		});
		// The chart is read only once the new count appears in its label, because until then the
		// old range of 60 may still be loaded.
		String narrow = chart(screen, 2, R.id.webview, "签到签退(0)");
		// The largest count left is the user's customers, counted whatever the range.
		assertTrue(narrow, narrow.contains("chxr=1,0.0," + (customers()[0] + 20) + ".0"));
	}
}
