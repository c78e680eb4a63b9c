/*
 * Checks the day track of a colleague on the map. Picking a day draws a start marker, an end
 * marker and one line through that day's fixes in time order. A day with no fixes clears the map
 * and shows a toast. pick drives the date dialog and waits for the track, and at compares a
 * point's coordinates.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LocationQueryMapActivityTest extends PoiTestCase {

	/** Picks a day on the screen's date picker and waits for its track. */
	private static void pick(int year, int month, int day) throws Exception {
		// The dialog's months count from 0, so month 0 is January and the label shows the 0 as 1.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settled();
	}

	private static void at(LatLng point, double lat, double lng) {
		assertEquals(lat, point.latitude, 1e-9);
		assertEquals(lng, point.longitude, 1e-9);
	}

	@Test
	public void aColleaguesDayTrackShowsItsStartAndEndAndALineThroughItsFixes() throws Exception {
		// The three fixes for the 5th are inserted out of order. The fix on the 6th and the fix of
		// user 3 must not appear on the track.
		fix(2, "2026-01-05 10:00:00", 39.92, 116.47, "国贸桥");
		fix(2, "2026-01-05 08:00:00", 39.90, 116.40, "天安门");
		fix(2, "2026-01-05 09:00:00", 39.91, 116.46, "东三环中路1号");
		fix(2, "2026-01-06 09:00:00", 39.95, 116.30, "中关村");
		fix(3, "2026-01-05 09:30:00", 39.80, 116.50, "亦庄");
		ListView list = (ListView) locationQuery(3).findViewById(R.id.location_listview);
		tapRow(list, 1);
		// Item 0 of the row's dialog opens the track screen for that colleague.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		LocationQueryMapActivity track = next(LocationQueryMapActivity.class);
		assertEquals("李四", text(track, R.id.titleText));

		pick(2026, 0, 5);
		assertEquals("2026-1-5 的轨迹", text(track, R.id.select_date_btn));
		BaiduMap map = ((MapView) track.findViewById(R.id.bmapView)).getMap();
		// There are three overlays: a marker at the 08:00 fix, a marker at the 10:00 fix, and the
		// line.
		assertEquals(3, map.getOverlays().size());
		at(((MarkerOptions) map.getOverlays().get(0)).getPosition(), 39.90, 116.40);
		at(((MarkerOptions) map.getOverlays().get(1)).getPosition(), 39.92, 116.47);
		List<LatLng> line = ((PolylineOptions) map.getOverlays().get(2)).getPoints();
		assertEquals(3, line.size());
		// The middle point of the line is the 09:00 fix, which proves the fixes were sorted by
		// time and not kept in the order they were inserted.
		at(line.get(1), 39.91, 116.46);
		// The map centers on the start of the track.
		at(map.getCenter(), 39.90, 116.40);

		track.findViewById(R.id.select_date_btn).performClick();
		pick(2026, 0, 7);
		assertEquals("没有2026-1-7的轨迹", ShadowToast.getTextOfLatestToast());
		// The empty day clears the overlays of the day shown before.
		assertEquals(0, map.getOverlays().size());
	}
}
