/*
 * Exercises the store screens: the store list with search and the other-stores tab, the store
 * detail reached from the list or from a route, the add form, and the detail after a failed load.
 * Screens are opened through OrderTestCase helpers, and each started activity is followed with
 * next. settled lets loading finish before counts are read. Text fields are kept on the server in
 * b64 form, so checks against server rows go through StubServer.b64 and unb64.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class StoreManageActivityTest extends OrderTestCase {

	@Test
	public void listsMyStoresAndMyBranchsWithSearchToAStoresDetail() throws Exception {
		StoreManageActivity stores = open("13800000001", "recommend_tab", "MY_SHOPS", StoreManageActivity.class);
		ListView list = (ListView) stores.findViewById(R.id.listview);
		// User 1 has two stores in the own-stores tab.
		assertEquals(2, count(list));
		assertEquals("河畔便利店", text(row(list, 0), R.id.name_text));
		((EditText) stores.findViewById(R.id.search)).setText("东门");
		// Searching by part of a name narrows the two stores to the one that matches.
		stores.findViewById(R.id.search_btn).performClick();
		settled(stores);
		assertEquals(1, count(list));
		assertEquals("东门路8号", text(row(list, 0), R.id.address_text));
		((EditText) stores.findViewById(R.id.search)).setText("");
		// The search text is cleared first, so the other-stores tab lists all of its stores, here
		// one.
		stores.findViewById(R.id.other_btn).performClick();
		settled(stores);
		assertEquals(1, count(list));

		tapItem(list, 0);
		View detail = next(StoreManageDetailedActivity.class).getWindow().getDecorView();
		assertEquals("西街商行", text(detail, R.id.name));
		assertEquals("卖场", text(detail, R.id.type));
		assertEquals("周老板", text(detail, R.id.linkman));
		// That store has no images, so the image strip is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.simage).getVisibility());
	}

	@Test
	public void aRoutesShopOpensItsStoreWithItsImages() throws Exception {
		// Two comma-separated image names are stored on shop 1, so its detail builds two image
		// views.
		server.find("shops", "id", 1).put("viewImages", StubServer.b64("a.jpg,b.jpg"));
		MyRouteActivity routes = open("13800000001", "recommend_tab", "MY_LINE", MyRouteActivity.class);
		tapItem((ListView) routes.findViewById(R.id.listview), 0);
		MyRouteDetailedActivity route = next(MyRouteDetailedActivity.class);
		tapItem((ListView) route.findViewById(R.id.listview), 0);
		// settled waits for the detail's load, which fills the title and phone from shop 1.
		StoreManageDetailedActivity store = settled(next(StoreManageDetailedActivity.class));
		assertEquals("东门超市", text(store.getWindow().getDecorView(), R.id.titleText));
		assertEquals("0755-26000001", text(store.getWindow().getDecorView(), R.id.telphone));
		assertEquals(2, ((ViewGroup) store.findViewById(R.id.simage)).getChildCount());
	}

	@Test
	public void addsAStoreWithPhotosAtTheCurrentPosition() throws Exception {
		StoreManageActivity stores = open("13800000001", "recommend_tab", "MY_SHOPS", StoreManageActivity.class);
		stores.findViewById(R.id.titleAdd).performClick();
		StoreManageAddActivity add = located(StoreManageAddActivity.class);
		// The address field starts as PLACE, so the form is filled from the current position.
		assertEquals(PLACE, text(add.getWindow().getDecorView(), R.id.address));
		((EditText) add.findViewById(R.id.name)).setText("建国便利店");
		((EditText) add.findViewById(R.id.telphone)).setText("010-65000001");
		((EditText) add.findViewById(R.id.address)).setText("建国路88号院3号楼");
		((EditText) add.findViewById(R.id.linkman)).setText("赵店长");
		((EditText) add.findViewById(R.id.linkphone)).setText("13900000009");
		add.findViewById(R.id.submit).performClick();
		// A submit without a type is refused with a toast and the form stays open.
		assertEquals("请选择类型！", ShadowToast.getTextOfLatestToast());
		choose(R.id.typeBtn, add, "便利店");
		GridView grid = (GridView) add.findViewById(R.id.gridView);
		// Each pass taps a grid cell, picks the album entry from the popup and returns a picture
		// through album, so two photos are attached.
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
			popup().findViewById(R.id.pop_photo_albums).performClick();
			album(add);
		}
		add.findViewById(R.id.submit).performClick();
		// settled lets the upload finish, after which the form closes.
		settled(add);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		// The new row is found by its b64 name, because the server keeps text in that form.
		JSONObject store = server.find("shops", "name", StubServer.b64("建国便利店"));
		assertEquals("建国路88号院3号楼", StubServer.unb64(store.getString("address")));
		assertEquals("便利店", StubServer.unb64(store.getString("type")));
		// The latitude comes from the position the form used, not from any typed input.
		assertEquals(39.915, store.getDouble("lat"), 1e-6);
		// Two photos give two comma-separated names.
		assertEquals(2, StubServer.unb64(store.getString("viewImages")).split(",").length);
		// Returning to the list reloads it, and the new store comes first.
		back(stores);
		assertEquals("建国便利店", text(row((ListView) stores.findViewById(R.id.listview), 0), R.id.name_text));
	}

	@Test
	public void aStoreThatFailedToLoadDialsNothing() throws Exception {
		// Every load of a shop answers with a server failure.
		server.on("/shops/loadshops", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("系统繁忙");
			}
		});
		MyRouteActivity routes = open("13800000001", "recommend_tab", "MY_LINE", MyRouteActivity.class);
		tapItem((ListView) routes.findViewById(R.id.listview), 0);
		MyRouteDetailedActivity route = next(MyRouteDetailedActivity.class);
		tapItem((ListView) route.findViewById(R.id.listview), 0);
		StoreManageDetailedActivity store = settled(next(StoreManageDetailedActivity.class));
		// With no store loaded there is no number to dial, so no activity starts.
		store.findViewById(R.id.telphoneImageButton).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theBackKeyOnAFilledStoreFormAsksBeforeDiscardingIt() throws Exception {
		StoreManageActivity stores = open("13800000001", "recommend_tab", "MY_SHOPS", StoreManageActivity.class);
		stores.findViewById(R.id.titleAdd).performClick();
		StoreManageAddActivity add = located(StoreManageAddActivity.class);
		((EditText) add.findViewById(R.id.name)).setText("建国便利店");
		// Both key down and key up are sent, as in a real press. Because the form holds text, it
		// asks before closing instead of finishing.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(add.isFinishing());
	}
}
