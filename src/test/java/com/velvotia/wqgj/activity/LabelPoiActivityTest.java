/*
 * Submits labelled points from the point form and checks both the stub server's markpois table and
 * the local copy kept through LabelPoiService. submit fills the form and waits for it to close,
 * and kept reads back the one local point. The tests cover a sent point, a point refused on the
 * form, and a point the server refuses that is later re-sent from the history list. The markpois
 * table starts with one row, which is why counts of 1 mean that nothing arrived.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.service.LabelPoiService;
import com.velvotia.wqgj.vo.LabelPoiVO;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.PoiApi;
import stubserver.StubServer;

public class LabelPoiActivityTest extends PoiTestCase {

	/** Fills the form, adds a photo, submits and waits until the screen closes. */
	private void submit(final LabelPoiActivity form, String title) throws Exception {
		((EditText) form.findViewById(R.id.titleEdit)).setText(title);
		((EditText) form.findViewById(R.id.contentEdit)).setText("周一补货");
		photo(form);
		form.findViewById(R.id.submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
	}

	/**
	 * Reads the first point of page 0 of the local points between the start of this month and the
	 * start of the next. Each test stores just one point, so that is the one the test made.
	 */
	private LabelPoiVO kept() {
		return new LabelPoiService(app).findLabelPoiByPage(0, month(0), month(1)).get(0);
	}

	@Test
	public void aPointWithItsPhotoIsSubmittedAtTheFixAndKeptAsSent() throws Exception {
		LabelPoiActivity form = labelForm();
		// The form fills its address from the fix before anything is typed.
		assertEquals(Place.STREET, text(form, R.id.addressText));
		submit(form, "西门仓库");
		assertEquals("标注已保存至本地。", ShadowToast.getTextOfLatestToast());

		JSONArray all = server.table("markpois");
		// The newest row is the one at the end of the table, because the table already holds a row
		// before the test.
		JSONObject row = all.getJSONObject(all.length() - 1);
		assertEquals(1, row.getLong("userId"));
		// The server keeps text fields base64 encoded, so they are decoded before they are
		// compared.
		assertEquals("西门仓库", StubServer.unb64(row.getString("name")));
		assertEquals("周一补货", StubServer.unb64(row.getString("remark")));
		assertEquals(Place.STREET, StubServer.unb64(row.getString("address")));
		assertEquals(39.915, row.getDouble("lat"), 1e-9);
		assertEquals(1, row.getJSONArray("files").length());
		LabelPoiVO kept = kept();
		// Flag 1 marks a point the server accepted. The local copy also keeps the server's id and
		// the server's file name in place of the local photo path.
		assertEquals(1, kept.getFlag());
		assertEquals(row.getLong("id"), (long) kept.getServerId());
		assertEquals(row.getJSONArray("files").getJSONObject(0).getString("fileName"), kept.getImgPath());
	}

	@Test
	public void aPointWithoutTitleOrRemarkIsRefusedOnTheForm() throws Exception {
		LabelPoiActivity form = labelForm();
		((EditText) form.findViewById(R.id.contentEdit)).setText("周一补货");
		// The title is checked before the content, so an empty title gives the title message even
		// when the content is filled.
		form.findViewById(R.id.submit).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.titleEdit)).setText("西门仓库");
		((EditText) form.findViewById(R.id.contentEdit)).setText("");
		form.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Idling for 100 ms gives any stray submit time to run. The form must still be open and
		// the table must still hold only its first row.
		idleFor(100);
		assertFalse(form.isFinishing());
		assertEquals(1, server.table("markpois").length());
	}

	@Test
	public void anUnsentPointIsKeptWithItsPhotoAndUploadedAgainFromTheHistory() throws Exception {
		server.on("/office/submitmarkpoi", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("服务器忙");
			}
		});
		submit(labelForm(), "西门仓库");
		LabelPoiVO unsent = kept();
		// Flag 0 marks an unsent point. Its image path still points to the local photo file, so
		// the upload can be retried.
		assertEquals(0, unsent.getFlag());
		assertTrue(new File(unsent.getImgPath()).isFile());
		assertEquals(1, server.table("markpois").length());

		PoiApi.register(server); // the server takes points again
		LabelPoiListActivity history = history(labelForm());
		// The unsent point shows its load-status mark in the history row, and its detail popup
		// offers the retry button.
		ListView list = shows(history, R.id.labelpoi_listview, 1);
		View row = rows(list).getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.load_status).getVisibility());
		row.performClick();
		View retry = popup().findViewById(R.id.load_status_btn);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		settled();

		// Index 1 is the first row the test adds, after the table's starting row.
		JSONObject sent = server.table("markpois").getJSONObject(1);
		assertEquals("西门仓库", StubServer.unb64(sent.getString("name")));
		assertEquals(1, sent.getJSONArray("files").length());
		LabelPoiVO kept = kept();
		assertEquals(1, kept.getFlag());
		assertEquals(sent.getLong("id"), (long) kept.getServerId());
		// After the retry succeeds, the row view is built again and its load-status mark is now
		// invisible.
		assertEquals(View.INVISIBLE, rows(list).getView(0, null, list).findViewById(R.id.load_status).getVisibility());
	}
}
