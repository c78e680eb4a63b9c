/*
 * Tests placing an order from the group tab's MY_ORDER screen. form() opens the add screen and
 * picks the first customer through CustomerSelectActivity, handing its result back; the date and
 * product helpers fill in the rest. The tests check the stored order and the pending list
 * afterwards, a second submit after the server refuses the first, and the order in which missing
 * fields are reported.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrderApi;
import stubserver.StubServer;

public class OrderAddActivityTest extends OrderTestCase {

	private OrderAddActivity form(OrderMainActivity main) throws Exception {
		// Every order needs a customer first; handBack delivers the picker's result, and the add
		// screen then shows that customer's name.
		main.findViewById(R.id.report_btn).performClick();
		OrderAddActivity add = next(OrderAddActivity.class);
		add.findViewById(R.id.custom_text).performClick();
		CustomerSelectActivity customers = settled(next(CustomerSelectActivity.class));
		tapItem((ListView) customers.findViewById(R.id.listview), 0);
		handBack(customers, add);
		return add;
	}

	@Test
	public void placesAnOrderWhichThenCountsAsPending() throws Exception {
		OrderMainActivity main = open("13800000001", "group_tab", "MY_ORDER", OrderMainActivity.class);
		OrderAddActivity add = form(main);
		assertEquals("华联超市", text(add.getWindow().getDecorView(), R.id.custom_text));
		// The picked day shows without zero padding, and is stored below zero-padded with a
		// midnight time.
		date(add, R.id.delivery_time_text, 2024, 6, 3);
		assertEquals("2024-6-3", text(add.getWindow().getDecorView(), R.id.delivery_time_text));
		// Picks a product from a category with an amount of 24; the row's name field shows 500ml
		// for it.
		product(add, R.id.product_select_layout, "饮料", "绿茶500ml", "24");
		ListView products = (ListView) add.findViewById(R.id.product_listview);
		assertEquals("500ml", text(row(products, 0), R.id.name_text));
		assertEquals("24", text(row(products, 0), R.id.number_txt));
		((EditText) add.findViewById(R.id.remarkEdit)).setText("端午前送到");
		add.findViewById(R.id.submit).performClick();
		settled(add);
		assertEquals("订单上报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		JSONArray orders = server.table("orders");
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		// The first customer in the picker has id 111.
		assertEquals(111, order.getLong("customId"));
		assertEquals("2024-06-03 00:00:00", order.getString("orderDate"));
		assertEquals("端午前送到", StubServer.unb64(order.getString("remark")));
		JSONObject line = order.getJSONArray("list").getJSONObject(0);
		assertEquals(2, line.getLong("productId"));
		assertEquals(24, line.getInt("amount"));
		assertEquals("绿茶500ml", StubServer.unb64(line.getString("productName")));

		main.findViewById(R.id.pending_btn).performClick();
		OrderHistoryActivity pending = settled(next(OrderHistoryActivity.class));
		assertEquals("待处理(2)", text(pending.getWindow().getDecorView(), R.id.titleText));
		// The new order heads the pending list, named by customer and delivery time.
		assertEquals("华联超市(2024-06-03 00:00:00)", text(row((ListView) pending.findViewById(R.id.listview), 0), R.id.name_text));
	}

	@Test
	public void anOrderSavedAgainAfterARefusalHasEachProductOnce() throws Exception {
		// Every submit is refused until OrderApi.register puts the normal handler back before the
		// second submit.
		server.on("/order/submitOrder", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("系统繁忙");
			}
		});
		OrderAddActivity add = form(open("13800000001", "group_tab", "MY_ORDER", OrderMainActivity.class));
		date(add, R.id.delivery_time_text, 2024, 6, 3);
		product(add, R.id.product_select_layout, "饮料", "绿茶500ml", "24");
		((EditText) add.findViewById(R.id.remarkEdit)).setText("端午前送到");
		add.findViewById(R.id.submit).performClick();
		settled(add);
		assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());

		OrderApi.register(server);
		add.findViewById(R.id.submit).performClick();
		settled(add);
		assertTrue(add.isFinishing());
		JSONArray orders = server.table("orders");
		// The retried order holds the product once, so a refused submit must not leave the product
		// list doubled.
		assertEquals(1, orders.getJSONObject(orders.length() - 1).getJSONArray("list").length());
	}

	@Test
	public void anIncompleteOrderIsRefusedAndStaysOnTheForm() throws Exception {
		OrderMainActivity main = open("13800000001", "group_tab", "MY_ORDER", OrderMainActivity.class);
		main.findViewById(R.id.report_btn).performClick();
		OrderAddActivity add = next(OrderAddActivity.class);
		// Checks run in a fixed order, customer, delivery time, remark, then products, each
		// reported as a toast.
		add.findViewById(R.id.submit).performClick();
		assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
		// Finishes this form so form() opens a fresh one with a customer.
		add.finish();

		add = form(main);
		add.findViewById(R.id.submit).performClick();
		assertEquals("请选择送货时间", ShadowToast.getTextOfLatestToast());
		date(add, R.id.delivery_time_text, 2024, 6, 3);
		add.findViewById(R.id.submit).performClick();
		assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.remarkEdit)).setText("端午前送到");
		add.findViewById(R.id.submit).performClick();
		settled(add);
		assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Nothing was stored: the orders table keeps the 2 rows it started with.
		assertEquals(2, server.table("orders").length());
	}
}
