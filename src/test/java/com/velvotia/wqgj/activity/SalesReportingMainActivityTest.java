/*
 * Tests the sales reporting main screen against the server's order data. The first test checks the
 * pending and reported counts, the lists of all and of pending sells, and the detail of a pending
 * sell with its product lines. The second grows the data to three pages and makes the page route
 * throw. It then checks that a failed forward keeps the page number, so the same page loads once
 * the routes work again.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.OrderApi;
import stubserver.StubServer;

public class SalesReportingMainActivityTest extends OrderTestCase {

	@Test
	public void countsSalesReportsAndListsThePendingAndAllOnesToOneReport() throws Exception {
		SalesReportingMainActivity main = open("13800000001", "group_tab", "SALES_REPORTING", SalesReportingMainActivity.class);
		View counts = main.getWindow().getDecorView();
		assertEquals("1", text(counts, R.id.pending_number));
		// Two sells in all, of which one is pending.
		assertEquals("2", text(counts, R.id.has_been_reported_number));
		assertEquals("待处理(1)", text(counts, R.id.pending_btn));

		main.findViewById(R.id.finish_btn).performClick();
		SalesReportingHistoryActivity all = settled(next(SalesReportingHistoryActivity.class));
		assertEquals("销量上报(2)", text(all.getWindow().getDecorView(), R.id.titleText));
		assertEquals(2, count((ListView) all.findViewById(R.id.listview)));

		main.findViewById(R.id.pending_btn).performClick();
		SalesReportingHistoryActivity pending = settled(next(SalesReportingHistoryActivity.class));
		ListView list = (ListView) pending.findViewById(R.id.listview);
		assertEquals("待处理(1)", text(pending.getWindow().getDecorView(), R.id.titleText));
		assertEquals("大润发(2024-05-05 00:00:00)", text(row(list, 0), R.id.name_text));
		tapItem(list, 0);
		SalesReportingDetailedActivity detail = next(SalesReportingDetailedActivity.class);
		assertEquals("待确认", text(detail.getWindow().getDecorView(), R.id.status));
		assertEquals("端午备货", text(detail.getWindow().getDecorView(), R.id.remark));
		ListView products = (ListView) detail.findViewById(R.id.listview);
		assertEquals(2, count(products));
		assertEquals("苏打饼干", text(row(products, 1), R.id.product_name));
		assertEquals("200g", text(row(products, 1), R.id.product_model));
		assertEquals("6", text(row(products, 1), R.id.product_num));
	}

	@Test
	public void aFailedPageLoadDoesNotSkipThatPage() throws Exception {
		// Copies sell 801 twenty times with ids 900 to 919; with the two sells already there that
		// makes 22 rows, which the screen shows as 3 pages.
		for (int i = 0; i < 20; i++) {
			server.add("sells", new JSONObject(server.find("sells", "id", 801).toString()).put("id", 900 + i));
		}
		SalesReportingMainActivity main = open("13800000001", "group_tab", "SALES_REPORTING", SalesReportingMainActivity.class);
		main.findViewById(R.id.finish_btn).performClick();
		SalesReportingHistoryActivity all = settled(next(SalesReportingHistoryActivity.class));
		assertEquals(" 共3页", text(all, R.id.pageCounts));
		server.on("/sell/loadSell", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				throw new Exception("down");
			}
		});
		all.findViewById(R.id.forward).performClick();
		settled(all);
		// Still page 1, because the failed load did not advance the page counter.
		assertEquals("第1页", text(all, R.id.page));

		// Registers the working order routes again, replacing the throwing handler.
		OrderApi.register(server);
		all.findViewById(R.id.forward).performClick();
		settled(all);
		assertEquals("第2页", text(all, R.id.page));
	}
}
