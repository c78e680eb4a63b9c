/*
 * Signs the first seeded account in at a fixed location and walks it to the marked-point form, its
 * history and the location query. It also seeds the markpois and locus tables those screens read.
 * labelMenu keeps the group tab between calls within one test, so a second labelForm reuses it
 * instead of signing in again. Each helper waits on the screen it returns or on the rows it needs,
 * so callers can assert at once.
 */
package com.velvotia.wqgj.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.velvotia.wqgj.AppTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** 张三's ways to the marked points and the location query, and the stand-in's data for them. */
@Config(shadows = AppTestCase.Place.class)
public abstract class PoiTestCase extends AppTestCase {
	static final String ME = "13800000001";
	/**
	 * Null until the first labelForm. JUnit makes a new instance per test, so each test signs in
	 * once.
	 */
	private Activity labelMenu;

	/** Taps 标注位置 (signing in first), takes the fix the map picker finds on to the form. */
	protected LabelPoiActivity labelForm() throws Exception {
		if (labelMenu == null) {
			fixAt(39.915, 116.465);
			labelMenu = tab(signIn(ME), "group_tab");
		}
		tile(labelMenu, "MY_LABEL");
		return located(LabelPoiActivity.class);
	}

	/** The form's history button: my marked points, once their load has ended. */
	protected LabelPoiListActivity history(LabelPoiActivity form) throws Exception {
		form.findViewById(R.id.titleRight).performClick();
		return settled(next(LabelPoiListActivity.class));
	}

	/** Adds a photo to the form from the album. */
	protected void photo(LabelPoiActivity form) throws Exception {
		android.widget.GridView grid = (android.widget.GridView) form.findViewById(R.id.gridView);
		// Uses the grid's last position whatever its count, then picks the dialog's first item
		// before the album step.
		grid.performItemClick(grid.getAdapter().getView(grid.getCount() - 1, null, grid), grid.getCount() - 1, 0);
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		album(form);
	}

	/** A marked point of a user on the stand-in, with a photo file when one is named. */
	protected JSONObject point(long userId, String title, String time, double lat, double lng, String photo) throws Exception {
		JSONArray files = new JSONArray();
		if (photo != null) {
			// The file gets one byte of content. Its saved name is what the point's files list
			// holds.
			files.put(new JSONObject().put("fileName", server.saveFile(photo, new byte[] { 1 })));
		}
		// Text fields derive from the title, each passed through StubServer.b64. For example,
		// title "超市" gives remark "超市备注" and address "超市路1号".
		return server.add("markpois", new JSONObject().put("userId", userId).put("name", StubServer.b64(title))
				.put("remark", StubServer.b64(title + "备注")).put("address", StubServer.b64(title + "路1号"))
				.put("lat", lat).put("lng", lng).put("createtime", time).put("files", files));
	}

	/** A fix the background service of a user uploaded (SocketHub's table). */
	protected void fix(long userId, String time, double lat, double lng, String address) throws Exception {
		// Every fix gets a radius of 20 and type "BD", with the mobile left empty.
		server.add("locus", new JSONObject().put("userId", userId).put("mobile", "").put("lng", lng).put("lat", lat)
				.put("address", address).put("time", time).put("radius", 20).put("locType", "BD"));
	}

	/** Signs in near the seeded points, taps 位置查询 and waits for the first page of this many rows. */
	protected LocationQueryListActivity locationQuery(int rows) throws Exception {
		fixAt(39.915, 116.465);
		tile(tab(signIn(ME), "manage_tab"), "MY_LOCSEARCH");
		LocationQueryListActivity list = next(LocationQueryListActivity.class);
		// Waits on the list's row count before returning the screen.
		shows(list, R.id.location_listview, rows);
		return list;
	}

	/** Waits until the list of the screen shows this many rows. */
	protected static ListView shows(Activity screen, int id, int rows) throws Exception {
		ListView list = (ListView) screen.findViewById(id);
		waitRows(list, rows);
		return list;
	}
}
