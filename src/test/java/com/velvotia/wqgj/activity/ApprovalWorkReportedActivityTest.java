/*
 * Tests the approver's side of the work-report screens against the stub server. pending() seeds
 * two reports in the current month, signs in as the approver, opens the pending list and checks
 * its two rows. It stores the main screen in main so a test can return to it after handling
 * reports. Each test then handles one report, several reports or a refused submit. It reads the
 * stored worklog rows back to see what the screen sent.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

public class ApprovalWorkReportedActivityTest extends ReportTestCase {

	/**
	 * Set by pending(); reviewsAReportSentToMeForItsWriterToSee goes back to it to read the
	 * pending count on its button.
	 */
	private WorkReportedMainActivity main;

	/** 王五 opens the reports waiting for his review: 李四's and 张三's, newest first. */
	private ListView pending() throws Exception {
		// The month test below shows how the second argument of dated works: with report 501 moved
		// back by one, the current month lists only 502, and the previous-month button lists 501.
		dated(501, 0, "06 18:00:00");
		dated(502, 0, "07 17:30:00");
		main = open("13800000003", "recommend_tab", "MY_WORKLOG", WorkReportedMainActivity.class);
		main.findViewById(R.id.pending_btn).performClick();
		// Rows are counted only after settled, because the list fills once the server answer has
		// been handled.
		ListView list = (ListView) settled(next(ApprovalWorkReportedActivity.class)).findViewById(R.id.listview);
		assertEquals(2, count(list));
		assertEquals("新品铺货情况", text(row(list, 0), R.id.title_text));
		assertEquals("张三", text(row(list, 1), R.id.cuser_text));
		return list;
	}

	@Test
	public void listsTheReportsOfTheChosenMonth() throws Exception {
		// Report 501 sits one month back, so the first view holds 502 alone and last_layout steps
		// to the month that holds 501.
		dated(501, -1, "06 18:00:00");
		dated(502, 0, "07 17:30:00");
		open("13800000003", "recommend_tab", "MY_WORKLOG", WorkReportedMainActivity.class).findViewById(R.id.pending_btn).performClick();
		ApprovalWorkReportedActivity screen = settled(next(ApprovalWorkReportedActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(1, count(list));
		assertEquals("新品铺货情况", text(row(list, 0), R.id.title_text));
		screen.findViewById(R.id.last_layout).performClick();
		assertEquals(1, count(list));
		assertEquals("张三", text(row(list, 0), R.id.cuser_text));
	}

	@Test
	public void reviewsAReportSentToMeForItsWriterToSee() throws Exception {
		ListView list = pending();
		row(list, 1).performClick();
		// Row 1 is report 501, the older of the two, since the list puts the newest first.
		View detail = popup();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pending_layout).getVisibility());
		((EditText) detail.findViewById(R.id.pending_content)).setText("客户名单请周五前补齐");
		detail.findViewById(R.id.pending_submit).performClick();
		settled(list);

		// The screen sends the text base64-encoded, so unb64 is needed to compare it with what was
		// typed.
		JSONObject report = server.find("worklogs", "id", 501);
		assertEquals("客户名单请周五前补齐", StubServer.unb64(report.getString("handleContent")));
		assertEquals("王五", report.getString("handlerName"));
		assertFalse(report.getString("handledate").isEmpty());
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		back(main);
		// The button counted two before; one handled report leaves one.
		assertEquals("待批阅(1)", ((TextView) main.findViewById(R.id.pending_btn)).getText().toString());
	}

	@Test
	public void reviewsSeveralReportsAtOnce() throws Exception {
		ListView list = pending();
		ApprovalWorkReportedActivity screen = (ApprovalWorkReportedActivity) list.getContext();
		// titleRefresh is tapped before the rows, and then titleSubmit opens a popup already
		// filled with the batch text, so no text is typed here.
		screen.findViewById(R.id.titleRefresh).performClick();
		row(list, 0).performClick();
		row(list, 1).performClick();
		screen.findViewById(R.id.titleSubmit).performClick();
		assertEquals("已批阅", text(popup(), R.id.review_content));
		popup().findViewById(R.id.batchReviewBtn).performClick();
		settled(screen);

		// Both handled reports leave the pending list, so it empties.
		assertEquals(0, count(list));
		for (long id : new long[] { 501, 502 }) {
			assertEquals("已批阅", StubServer.unb64(server.find("worklogs", "id", id).getString("handleContent")));
		}
	}

	@Test
	public void aReviewTheServerRefusesCanBeWrittenAgain() throws Exception {
		ListView list = pending();
		// Installed only after pending(), so the list still loads normally; only the submit is
		// refused.
		server.on("/office/submitWorklogHandle", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("服务器忙，请稍后再试");
			}
		});
		row(list, 1).performClick();
		((EditText) popup().findViewById(R.id.pending_content)).setText("客户名单请周五前补齐");
		popup().findViewById(R.id.pending_submit).performClick();
		settled(list);
		// The refused row still shows its input area, so a failed submit does not mark the report
		// as handled on the screen.
		row(list, 1).performClick();
		assertEquals(View.VISIBLE, popup().findViewById(R.id.pending_layout).getVisibility());
	}
}
