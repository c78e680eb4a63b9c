/*
 * Checks the labelled-point history list against points put straight into the stub server: the
 * order and content of rows, the detail popup with its photo link, paging with the sync icon, and
 * the month bar. Each test opens the list from a fresh point form and waits for an expected row
 * count before looking at the rows.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvotia.wqgj.service.LabelPoiService;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

public class LabelPoiListActivityTest extends PoiTestCase {

	@Test
	public void myPointsLoadFromTheServerNewestFirstAndShowTheirPhotos() throws Exception {
		// This point has no photo; the next one, an hour later, has a photo file.
		point(1, "东门仓库", month(0) + " 08:00:00", 39.9, 116.4, null);
		JSONObject shop = point(1, "北门店", month(0) + " 09:00:00", 39.9, 116.4, "markpoiFile.jpg");
		LabelPoiListActivity history = history(labelForm());
		ListView list = shows(history, R.id.labelpoi_listview, 2);
		assertEquals(2, new LabelPoiService(history).getLabelPoiCount());
		// Row 0 is the 09:00 point, because the list is newest first.
		View row = rows(list).getView(0, null, list);
		assertEquals("北门店", text(row, R.id.title_text));
		assertEquals("北门店路1号", text(row, R.id.cuser_text));

		row.performClick();
		PopupWindow detail = shadowOf(app).getLatestPopupWindow();
		assertEquals("北门店备注", text(detail.getContentView(), R.id.content_text));
		assertEquals(month(0) + " 09:00:00", text(detail.getContentView(), R.id.time_text));
		// A point loaded from the server is already sent, so the detail popup hides the retry
		// button.
		assertEquals(View.GONE, detail.getContentView().findViewById(R.id.load_status_btn).getVisibility());
		detail.getContentView().findViewById(R.id.picture_img).performClick();
		// Tapping the picture opens ShowPhotoActivity with the server's file name as its only
		// path, marked as a URL rather than a local file.
		Intent photos = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowPhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertArrayEquals(new String[] { shop.getJSONArray("files").getJSONObject(0).getString("fileName") }, photos.getStringArrayExtra("paths"));
		assertEquals("URL", photos.getStringExtra("img_type"));
	}

	@Test
	public void theSyncIconShowsTheServersPointsAfterMorePagesWereShown() throws Exception {
		// Makes 25 points at 08:10 to 08:34, which is more than the first page of 20 holds.
		for (int i = 10; i < 35; i++) {
			point(1, "标注" + i, month(0) + " 08:" + i + ":00", 39.9, 116.4, null);
		}
		final LabelPoiListActivity history = history(labelForm());
		final ListView list = shows(history, R.id.labelpoi_listview, 20);
		// The more footer loads the other 5 rows, for 25 in all.
		more(list).performClick();
		idleFor(1000);
		shows(history, R.id.labelpoi_listview, 25);

		point(1, "新标注", month(0) + " 09:00:00", 39.9, 116.4, null);
		// The sync icon reloads from the first page, so the new 09:00 point comes to the top and
		// the list shrinks back to 20 rows.
		history.findViewById(R.id.titleRight).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "新标注".equals(text(rows(list).getView(0, null, list), R.id.title_text));
			}
		});
		assertEquals(20, rows(list).getCount());
	}

	@Test
	public void theBarShowsThisMonthsPointsThenThePreviousMonthsAfterAStepBack() throws Exception {
		point(1, "东门仓库", month(-1) + " 08:00:00", 39.9, 116.4, null);
		point(1, "北门店", month(0) + " 08:00:00", 39.9, 116.4, null);
		LabelPoiListActivity history = history(labelForm());
		ListView list = shows(history, R.id.labelpoi_listview, 1);
		assertEquals("北门店", text(row(list, 0), R.id.title_text));
		// Stepping back a month swaps the list to last month's single point instead of adding it
		// to the rows.
		history.findViewById(R.id.last_layout).performClick();
		assertEquals(1, count(list));
		assertEquals("东门仓库", text(row(list, 0), R.id.title_text));
	}
}
