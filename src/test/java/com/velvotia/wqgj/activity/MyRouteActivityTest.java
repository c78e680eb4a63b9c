/*
 * Tests the route list behind the group tab's MY_LINE tile, a route's shop list, and the result
 * chain the daily log screen uses to pick a shop. Routes are loaded from the server once and kept
 * on the phone through LineService, so a route added later shows only after a pull. routes() has
 * to run before rows are read, since the list gets its rows only when the first load ends.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velvotia.wqgj.service.LineService;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

public class MyRouteActivityTest extends VisitTestCase {

	/**
	 * Waits till rows(list) gives a value, so callers never read the list before its first load.
	 */
	private static ListView routes(MyRouteActivity screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != null;
			}
		});
		return list;
	}

	@Test
	public void myRoutesComeFromTheServerOnceAndShowTheirShops() throws Exception {
		MyRouteActivity screen = (MyRouteActivity) openTile("13800000003", "group_tab", "MY_LINE");
		ListView list = routes(screen);
		assertEquals(2, rows(list).getCount());
		assertEquals("城东线", rowText(list, 0, R.id.name_text));
		assertEquals("东区", rowText(list, 0, R.id.area_text));

		// Kept on the phone: a route added on the server shows only after a pull.
		server.add("lines", new JSONObject(server.find("lines", "id", 2).toString()).put("id", 3).put("name", StubServer.b64("城北线")));
		assertEquals(2, new LineService(screen).findLineCount());
		pull(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new LineService(app).findLineCount() == 3;
			}
		});

		// Row 0 opens a detail titled area>route, listing that route's shops.
		tapItem(list, 0);
		MyRouteDetailedActivity detail = next(MyRouteDetailedActivity.class);
		assertEquals("东区>城东线", text(detail, R.id.titleText));
		ListView shops = (ListView) detail.findViewById(R.id.listview);
		assertEquals(2, shops.getAdapter().getCount());
		assertEquals("河畔便利店", rowText(shops, 1, R.id.name));
		tapItem(shops, 1);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(StoreManageDetailedActivity.class.getName(), store.getComponent().getClassName());
		// The shop id travels as a long extra; the default 0 would mean it was missing.
		assertEquals(2L, store.getLongExtra("shopId", 0));
	}

	@Test
	public void aFirstLoadTheServerRefusesLeavesAnEmptyListThatCanBePulledUp() throws Exception {
		// Every route load is refused, so the screen settles with no rows and a load-more must add
		// none.
		server.on("/lines/loadline", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("系统繁忙");
			}
		});
		MyRouteActivity screen = settled((MyRouteActivity) openTile("13800000003", "group_tab", "MY_LINE"));
		screen.onLoadMore(); // as a tap on the list's "查看更多" footer does
		assertEquals(0, count((ListView) screen.findViewById(R.id.listview)));
	}

	@Test
	public void theDailyLogPicksARouteAndOneOfItsShops() throws Exception {
		// The daily log's screen as the map screen opens it at the device's address.
		WindowsUtil.getInstance().goDailylogaddActivity(signIn("13800000001"), "东门路8号", 116.46, 39.91);
		DailylogaddActivity log = next(DailylogaddActivity.class);
		log.findViewById(R.id.search_shops_btn).performClick();
		MyRouteActivity screen = next(MyRouteActivity.class);
		tapItem(routes(screen), 1);
		MyRouteDetailedActivity detail = next(MyRouteDetailedActivity.class);
		tapItem((ListView) detail.findViewById(R.id.listview), 0);
		// Picking a shop sets result 130 on the detail, which is handed back to the route list; it
		// sets 120 and hands back to the log, which then shows both the shop and the route name.
		assertEquals(130, shadowOf(detail).getResultCode());
		handBack(detail, screen);
		assertEquals(120, shadowOf(screen).getResultCode());
		handBack(screen, log);
		assertEquals("西街商行", text(log, R.id.shopsnameView));
		assertEquals("城西线", text(log, R.id.linenameView));
	}
}
