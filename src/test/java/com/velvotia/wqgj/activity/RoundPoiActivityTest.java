/*
 * Tests the nearby search screen. The test seeds two points, one close to the device fix and one
 * far from it, then checks the summary line and the point and customer lists with their distances.
 * It then moves the fix far away and checks that a new search finds nothing and that both list
 * buttons answer with a toast instead. found polls the summary text until it no longer starts with
 * the searching prefix.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoundPoiActivityTest extends PoiTestCase {

	/** Waits until the screen's search has ended and returns what it found. */
	private static String found(final RoundPoiActivity round) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// While the search runs, the number text starts with the searching prefix, so any
				// other text means the search has ended.
				return !text(round, R.id.number).startsWith("正在搜索");
			}
		});
		return text(round, R.id.number);
	}

	@Test
	public void nearbyPointsAndCustomersAreFoundWithTheirDistances() throws Exception {
		// 0.013° of latitude north of the fix, about 1.45 km, which is the distance the list later
		// shows.
		point(1, "北站仓库", "2026-01-05 08:00:00", 39.928, 116.465, null);
		// At 0.075° north, about 8 km away, this point is left out of the count of 2.
		point(1, "远郊仓库", "2026-01-05 08:00:00", 39.99, 116.465, null);
		fixAt(39.915, 116.465);
		tile(tab(signIn(ME), "index_tab"), "MY_SIGNINOROUT");
		RoundPoiActivity round = next(RoundPoiActivity.class);
		String found = found(round);
		assertTrue(found, found.startsWith("已搜索到附近标注点 2 个，客户管理"));

		round.findViewById(R.id.round_poi_btn).performClick();
		// Two points are listed: one already in the server's data and the near point seeded above;
		// here the nearer one is row 0.
		ListView pois = shows(next(RoundPoiListActivity.class), R.id.poi_listview, 2);
		View seeded = pois.getAdapter().getView(0, null, pois), mine = pois.getAdapter().getView(1, null, pois);
		assertEquals("东门超市", text(seeded, R.id.name_text));
		assertEquals("71.8米", text(seeded, R.id.distance_text));
		assertEquals("北站仓库", text(mine, R.id.name_text));
		assertEquals("1.45千米", text(mine, R.id.distance_text));
		assertEquals("北站仓库路1号", text(mine, R.id.address_text));

		round.findViewById(R.id.round_customer_btn).performClick();
		ListView customers = (ListView) next(RoundPoiListActivity.class).findViewById(R.id.poi_listview);
		assertEquals("万达广场", text(customers.getAdapter().getView(0, null, customers), R.id.name_text));
		assertEquals("561.2米", text(customers.getAdapter().getView(0, null, customers), R.id.distance_text));

		// Far from every point, a new search finds none.
		fixAt(31.23, 121.47);
		// titleRight repeats the search from the new fix.
		round.findViewById(R.id.titleRight).performClick();
		assertEquals("已搜索到附近标注点 0 个，客户管理0 个", found(round));
		round.findViewById(R.id.round_poi_btn).performClick();
		assertEquals("附近没有标注点", ShadowToast.getTextOfLatestToast());
		round.findViewById(R.id.round_customer_btn).performClick();
		assertEquals("附近没有客户管理", ShadowToast.getTextOfLatestToast());
	}
}
