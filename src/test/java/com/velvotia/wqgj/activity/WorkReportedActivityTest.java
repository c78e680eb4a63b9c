/*
 * Checks the list of sent work reports that the work-report main screen's finish button opens. It
 * covers which month the list shows, the review and photo a row's popup reveals, and resending a
 * report that was saved unsent after the server refused it. Reports are seeded through
 * ReportTestCase's dated, and server rows are read back to compare titles and fields. popup gives
 * the details window that a tapped row opens.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReportApi;
import stubserver.StubServer;

public class WorkReportedActivityTest extends ReportTestCase {

	private WorkReportedActivity history(WorkReportedMainActivity main) throws Exception {
		main.findViewById(R.id.finish_btn).performClick();
		return settled(next(WorkReportedActivity.class));
	}

	@Test
	public void listsTheReportsOfTheChosenMonth() throws Exception {
		dated(501, 0, "06 18:00:00");
		// Report 501 falls in this month and 503 one month back, as the last-month tap below
		// shows.
		dated(503, -1, "06 18:00:00");
		WorkReportedActivity history = history(open("13800000001", "group_tab", "MY_WORKLOG", WorkReportedMainActivity.class));
		ListView list = (ListView) history.findViewById(R.id.listview);
		// Only this month's report is listed at first.
		assertEquals(1, count(list));
		assertEquals("五月第一周工作总结", text(row(list, 0), R.id.title_text));
		history.findViewById(R.id.last_layout).performClick();
		assertEquals(1, count(list));
		assertEquals(StubServer.unb64(server.find("worklogs", "id", 503).getString("worklogTitle")), text(row(list, 0), R.id.title_text));
	}

	@Test
	public void listsMySentReportsWithTheirReviewsAndPhotos() throws Exception {
		dated(501, 0, "06 18:00:00");
		dated(503, 0, "01 18:00:00");
		JSONObject report = server.find("worklogs", "id", 501);
		String photo = server.saveFile("shop.png", png());
		// Attaches a stored image to report 501, so its popup offers the photo.
		report.getJSONArray("files").put(new JSONObject().put("id", 701).put("fileName", photo).put("fileType", "I").put("fileRemark", ""));
		WorkReportedActivity history = history(open("13800000001", "group_tab", "MY_WORKLOG", WorkReportedMainActivity.class));
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals(2, count(list));
		assertEquals("五月第一周工作总结", text(row(list, 0), R.id.title_text));

		row(list, 1).performClick();
		// Row 1 has a review, so its popup shows the handler block; row 0 has none yet, so the
		// block is hidden there.
		assertEquals(View.VISIBLE, popup().findViewById(R.id.handler_layout).getVisibility());
		assertEquals("王五", text(popup(), R.id.handler_name));
		assertEquals("内容详实，继续保持。", text(popup(), R.id.handler_content));
		row(list, 0).performClick();
		assertEquals(View.GONE, popup().findViewById(R.id.handler_layout).getVisibility());
		popup().findViewById(R.id.img_layout).performClick();
		// ShowFileActivity receives the photo's stored name in path.
		assertArrayEquals(new String[] { photo }, next(ShowFileActivity.class).getIntent().getStringArrayExtra("path"));

		// The reviewer answers on the server; a refresh shows it.
		report.put("handleContent", StubServer.b64("请补充客户名单")).put("handledate", "2024-05-07 09:00:00");
		// The refresh reads the server again, so the new review shows without reopening the
		// screen.
		history.findViewById(R.id.titleRefresh).performClick();
		settled(history);
		row(list, 0).performClick();
		assertEquals("请补充客户名单", text(popup(), R.id.handler_content));
	}

	@Test
	public void resendsAReportSavedUnsentWhichARefreshKeeps() throws Exception {
		dated(501, 0, "01 00:00:00");
		server.on("/office/submitCCWorklog", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				// Every submit fails, so the written report is kept on the phone unsent.
				return StubServer.fail("服务器忙，请稍后再试");
			}
		});
		WorkReportedMainActivity main = open("13800000001", "group_tab", "MY_WORKLOG", WorkReportedMainActivity.class);
		WorkReportedAddActivity add = write(main, "周三拜访小结");
		add.findViewById(R.id.submit).performClick();
		settled(add);
		assertEquals("记录已保存到历史", ShadowToast.getTextOfLatestToast());
		// The server still holds its 3 rows: the failed send added nothing.
		assertEquals(3, server.table("worklogs").length());

		// ReportApi.register puts the report handlers back in place of the failing submit, so the
		// resend can go through.
		ReportApi.register(server);
		WorkReportedActivity history = history(main);
		history.findViewById(R.id.titleRefresh).performClick();
		settled(history);
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals(2, count(list));
		// After the refresh the unsent report is still there, listed first, next to this month's
		// sent one.
		assertEquals("周三拜访小结", text(row(list, 0), R.id.title_text));
		row(list, 1).performClick();
		assertEquals(View.GONE, popup().findViewById(R.id.load_status_btn).getVisibility());
		row(list, 0).performClick();
		// Only the unsent report's popup offers the send button.
		assertEquals(View.VISIBLE, popup().findViewById(R.id.load_status_btn).getVisibility());
		popup().findViewById(R.id.load_status_btn).performClick();
		settled(history);

		JSONArray all = server.table("worklogs");
		JSONObject sent = all.getJSONObject(all.length() - 1);
		// The resend adds a fourth row with the title, handler 3 and one file.
		assertEquals(4, all.length());
		assertEquals("周三拜访小结", StubServer.unb64(sent.getString("worklogTitle")));
		assertEquals(3, sent.getLong("handlerId"));
		assertEquals(1, sent.getJSONArray("files").length());
		row(list, 0).performClick();
		// Once the report is sent, its row no longer offers the button.
		assertEquals(View.GONE, popup().findViewById(R.id.load_status_btn).getVisibility());
	}
}
