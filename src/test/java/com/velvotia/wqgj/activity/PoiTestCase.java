package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** 张三's ways to the marked points and the location query, and the stand-in's data for them. */
@Config(shadows = CustomerTestCase.StreetGeocoder.class)
public abstract class PoiTestCase extends AppTestCase {
	static final String ME = "13800000001";
	private Activity labelMenu;

	/** Taps 标注位置 (signing in first), takes the fix the map picker finds on to the form. */
	protected LabelPoiActivity labelForm() throws Exception {
		if (labelMenu == null) {
			CustomerTestCase.fixAt(39.915, 116.465);
			labelMenu = tab(signIn(ME), "group_tab");
		}
		AttendanceActivityTest.tap(labelMenu, "MY_LABEL");
		final LocatemapActivity map = next(LocatemapActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.findViewById(R.id.goBtn).isEnabled();
			}
		});
		map.findViewById(R.id.goBtn).performClick();
		return next(LabelPoiActivity.class);
	}

	/** The form's history button: my marked points, once their load has ended. */
	protected LabelPoiListActivity history(LabelPoiActivity form) throws Exception {
		form.findViewById(R.id.titleRight).performClick();
		LabelPoiListActivity list = next(LabelPoiListActivity.class);
		CustomerTestCase.settle();
		return list;
	}

	/** Adds a photo to the form from the album. */
	protected void photo(LabelPoiActivity form) throws Exception {
		android.widget.GridView grid = (android.widget.GridView) form.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(grid.getCount() - 1, null, grid), grid.getCount() - 1, 0);
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/" + grid.getCount());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** A marked point of a user on the stand-in, with a photo file when one is named. */
	protected JSONObject point(long userId, String title, String time, double lat, double lng, String photo) throws Exception {
		JSONArray files = new JSONArray();
		if (photo != null) {
			files.put(new JSONObject().put("fileName", server.saveFile(photo, new byte[] { 1 })));
		}
		return server.add("markpois", new JSONObject().put("userId", userId).put("name", StubServer.b64(title))
				.put("remark", StubServer.b64(title + "备注")).put("address", StubServer.b64(title + "路1号"))
				.put("lat", lat).put("lng", lng).put("createtime", time).put("files", files));
	}

	/** A fix the background service of a user uploaded (SocketHub's table). */
	protected void fix(long userId, String time, double lat, double lng, String address) throws Exception {
		server.add("locus", new JSONObject().put("userId", userId).put("mobile", "").put("lng", lng).put("lat", lat)
				.put("address", address).put("time", time).put("radius", 20).put("locType", "BD"));
	}

	/** Signs in near the seeded points, taps 位置查询 and waits for the first page of this many rows. */
	protected LocationQueryListActivity locationQuery(int rows) throws Exception {
		CustomerTestCase.fixAt(39.915, 116.465);
		AttendanceActivityTest.tap(tab(signIn(ME), "manage_tab"), "MY_LOCSEARCH");
		LocationQueryListActivity list = next(LocationQueryListActivity.class);
		shows(list, R.id.location_listview, rows);
		return list;
	}

	/** Waits until the list of the screen shows this many rows. */
	protected static ListView shows(Activity screen, int id, final int rows) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return VisitTestCase.rows(list) != null && VisitTestCase.rows(list).getCount() == rows;
			}
		});
		return list;
	}

	/** Scrolls the list to its end, as the user does to see the next page. */
	protected static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 2); // the last row; the footer takes no selection
		idleFor(100);
		((android.widget.AbsListView.OnScrollListener) org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener"))
				.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
