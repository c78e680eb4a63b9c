/*
 * Follows product selection for a new order. Searching narrows the picker's list, and clearing the
 * search brings all three products back. The picks return to the order form as product rows with a
 * count of 0.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ProductSelectActivityTest extends OrderTestCase {

	@Test
	public void searchesAndChecksProductsThatTheOrderThenLists() throws Exception {
		WindowsUtil.getInstance().goOrderAddActivity(signIn("13800000001"));
		OrderAddActivity add = next(OrderAddActivity.class);
		// Started from the order form with a request code, so the picker's result comes back to it
		// through handBack.
		add.startActivityForResult(new Intent(add, ProductSelectActivity.class), 9);
		final ProductSelectActivity picker = next(ProductSelectActivity.class);
		final ListView list = (ListView) picker.findViewById(R.id.labelpoi_listview);
		((EditText) picker.findViewById(R.id.contact_search)).setText("茶");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == 1;
			}
		});
		assertEquals("绿茶500ml", text(row(list, 0), R.id.name_text));
		row(list, 0).performClick();
		((EditText) picker.findViewById(R.id.contact_search)).setText("");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == 3;
			}
		});
		row(list, 2).performClick();
		// Lets the title update before it is read.
		idleFor(10);
		// Two rows were tapped, yet the title counts one pick and only the row 2 product, model
		// 200g, reaches the order.
		assertEquals("选择产品(1)", text(picker.getWindow().getDecorView(), R.id.titleText));
		assertTrue(((CheckBox) row(list, 2).findViewById(R.id.check_contact_btn)).isChecked());

		picker.findViewById(R.id.history).performClick();
		handBack(picker, add);
		ListView products = (ListView) add.findViewById(R.id.product_listview);
		assertEquals(1, count(products));
		assertEquals("200g", text(row(products, 0), R.id.name_text));
		assertEquals("0", text(row(products, 0), R.id.number_txt));
	}
}
