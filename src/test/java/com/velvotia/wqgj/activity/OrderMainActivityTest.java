/*
 * Drives the order screens as the first seeded account: the main menu's pending and reported
 * counts, ten-row pages of pending orders, and one order's detail with its products. The first
 * test adds rows before opening the menu, so every count includes them. The second uses the seeded
 * data alone, so its history holds two orders.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

public class OrderMainActivityTest extends OrderTestCase {

	@Test
	public void countsOrdersAndPagesThePendingOnesToOneOrdersDetail() throws Exception {
		// Ten copies of order 702 get ids 711 to 720 and dates 2024-05-11 to 2024-05-20. Each copy
		// is parsed from the row's text, so it is a separate object and the seeded row keeps its
		// own id and date.
		for (int i = 1; i <= 10; i++) {
			server.add("orders", new JSONObject(server.find("orders", "id", 702).toString()).put("id", 710 + i)
					.put("orderDate", "2024-05-" + (10 + i) + " 00:00:00"));
		}
		OrderMainActivity main = open("13800000001", "group_tab", "MY_ORDER", OrderMainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleBack).getVisibility());
		// One seeded pending order plus the ten copies gives 11.
		assertEquals("11", text(main.getWindow().getDecorView(), R.id.pending_number));
		assertEquals("12", text(main.getWindow().getDecorView(), R.id.has_been_reported_number));
		assertEquals("已上报(12)", ((Button) main.findViewById(R.id.finish_btn)).getText().toString());

		main.findViewById(R.id.pending_btn).performClick();
		OrderHistoryActivity pending = settled(next(OrderHistoryActivity.class));
		ListView list = (ListView) pending.findViewById(R.id.listview);
		assertEquals("待处理(11)", text(pending.getWindow().getDecorView(), R.id.titleText));
		assertEquals(10, count(list));
		// Rows come newest first, so the copy with i = 10, dated 2024-05-20, leads. The eleventh
		// row, the seeded 2024-05-06 order, is left for page 2.
		assertEquals("万达广场(2024-05-20 00:00:00)", text(row(list, 0), R.id.name_text));
		pending.findViewById(R.id.forward).performClick();
		settled(pending);
		assertEquals("第2页", text(pending.getWindow().getDecorView(), R.id.page));
		assertEquals(1, count(list));
		assertEquals("万达广场(2024-05-06 00:00:00)", text(row(list, 0), R.id.name_text));
		// Going forward past the last page keeps its single row.
		pending.findViewById(R.id.forward).performClick();
		assertEquals(1, count(list));

		// The row tapped is the seeded order 702, so the detail shows its own status, remark and
		// product.
		tapItem(list, 0);
		OrderDetailedActivity detail = next(OrderDetailedActivity.class);
		View screen = detail.getWindow().getDecorView();
		assertEquals("待确认", text(screen, R.id.status));
		assertEquals("周五前送货", text(screen, R.id.remark));
		ListView products = (ListView) detail.findViewById(R.id.listview);
		assertEquals("矿泉水550ml", text(row(products, 0), R.id.product_name));
		assertEquals("20", text(row(products, 0), R.id.product_num));
	}

	@Test
	public void theHistoryListsEveryOrderAndADisposedOneKeepsItsRemark() throws Exception {
		OrderMainActivity main = open("13800000001", "group_tab", "MY_ORDER", OrderMainActivity.class);
		main.findViewById(R.id.finish_btn).performClick();
		OrderHistoryActivity all = settled(next(OrderHistoryActivity.class));
		ListView list = (ListView) all.findViewById(R.id.listview);
		assertEquals("上报历史(2)", text(all.getWindow().getDecorView(), R.id.titleText));
		// Row 1 of the history is the confirmed 屈臣氏 order, and both its remark and its dispose
		// text survive.
		tapItem(list, 1);
		View detail = next(OrderDetailedActivity.class).getWindow().getDecorView();
		assertEquals("屈臣氏", text(detail, R.id.client));
		assertEquals("已确认", text(detail, R.id.status));
		assertEquals("五月第一周铺货", text(detail, R.id.remark));
		assertEquals("已发货，请查收", text(detail, R.id.disposeContent));
	}
}
