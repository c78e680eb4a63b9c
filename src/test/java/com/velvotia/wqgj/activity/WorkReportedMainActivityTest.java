/*
 * Drives the work-report screens under Robolectric against the test server held in server. Each
 * test opens the main screen as one signed-in mobile and reaches the add screen through write. The
 * tests check the counts shown, a full submit with a copy recipient and a photo, the refusal of an
 * untitled report, and the prompt before leaving an unsent one.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class WorkReportedMainActivityTest extends ReportTestCase {

	@Test
	public void countsTheReportsWaitingForMyReviewAndThoseISent() throws Exception {
		WorkReportedMainActivity main = open("13800000003", "recommend_tab", "MY_WORKLOG", WorkReportedMainActivity.class);
		// The reviewer account starts with two reports waiting and none sent, and the pending
		// count is repeated in the button label as "(2)".
		assertEquals("2", text(main.getWindow().getDecorView(), R.id.pending_number));
		assertEquals("0", text(main.getWindow().getDecorView(), R.id.has_been_reported_number));
		assertEquals("待批阅(2)", ((TextView) main.findViewById(R.id.pending_btn)).getText().toString());
	}

	@Test
	public void writesAReportWithAPhotoToAReviewerAndACopy() throws Exception {
		WorkReportedMainActivity main = open("13800000001", "group_tab", "MY_WORKLOG", WorkReportedMainActivity.class);
		assertEquals("已上报(2)", ((TextView) main.findViewById(R.id.finish_btn)).getText().toString());
		WorkReportedAddActivity add = write(main, "周二拜访小结");
		add.findViewById(R.id.makeacopy_layout).performClick();
		pick(add, "销售部", "李四");
		assertEquals("李四", ((TextView) add.findViewById(R.id.makeacopy_name)).getText().toString());
		add.findViewById(R.id.submit).performClick();
		settled(add);
		assertTrue(add.isFinishing());

		JSONArray all = server.table("worklogs");
		// The server appends rows, so the last row is the report just submitted.
		JSONObject sent = all.getJSONObject(all.length() - 1);
		// Text fields reach the server encoded with StubServer.b64, so they are compared after
		// StubServer.unb64.
		assertEquals("周二拜访小结", StubServer.unb64(sent.getString("worklogTitle")));
		assertEquals(PLACE, StubServer.unb64(sent.getString("address")));
		// handlerId is the reviewer and userId the author, both as server ids, while cc names the
		// copy recipient by mobile rather than by id.
		assertEquals(3, sent.getLong("handlerId"));
		assertEquals(1, sent.getLong("userId"));
		assertEquals("[\"13800000002\"]", sent.getJSONArray("cc").toString());
		assertEquals(1, sent.getJSONArray("files").length());
		back(main);
		// Coming back to the main screen refreshes the sent count from 2 to 3.
		assertEquals("已上报(3)", ((TextView) main.findViewById(R.id.finish_btn)).getText().toString());
	}

	@Test
	public void aReportWithoutTitleIsRefused() throws Exception {
		WorkReportedMainActivity main = open("13800000001", "group_tab", "MY_WORKLOG", WorkReportedMainActivity.class);
		WorkReportedAddActivity add = write(main, "");
		add.findViewById(R.id.submit).performClick();
		settled(add);
		assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The table still holds its three seeded rows, so the refused report was never posted.
		assertEquals(3, server.table("worklogs").length());
	}

	@Test
	public void backOnAnUnsentReportAsksBeforeLeaving() throws Exception {
		WorkReportedMainActivity main = open("13800000001", "group_tab", "MY_WORKLOG", WorkReportedMainActivity.class);
		WorkReportedAddActivity add = write(main, "周二拜访小结");
		// Both halves of a back press are sent, so the check holds whichever of them the add
		// screen reacts to.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(add.isFinishing());
		assertEquals("内容未提交，是否放弃？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
