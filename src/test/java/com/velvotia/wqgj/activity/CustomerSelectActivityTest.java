/*
 * Exercises the customer picker in both of its modes. Opened from a new order, it returns the one
 * tapped customer. Opened from the second step of a visit plan of type C, it toggles rows and
 * returns the whole selection when the complete button is pressed. WindowsUtil starts each calling
 * screen from the signed-in main tab, and handBack passes the picker's result back to its caller.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.app.TabActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.VisitPlanVO;

import org.junit.Test;

public class CustomerSelectActivityTest extends CustomerTestCase {

	@Test
	public void picksOneCustomerForAnOrderAndSeveralForAVisitPlan() throws Exception {
		TabActivity main = signIn("13800000001");
		WindowsUtil.getInstance().goOrderAddActivity(main);
		OrderAddActivity order = next(OrderAddActivity.class);
		order.findViewById(R.id.custom_text).performClick();
		CustomerSelectActivity single = next(CustomerSelectActivity.class);
		// settled lets the picker load its customers before its rows are read.
		settled();
		ListView list = (ListView) single.findViewById(R.id.listview);
		// In single mode a row tap ends the picker with that customer.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		handBack(single, order);
		assertEquals("新华书店", ((TextView) order.findViewById(R.id.custom_text)).getText().toString());

		VisitPlanVO plan = new VisitPlanVO();
		plan.setVisitType("C");
		WindowsUtil.getInstance().goVisitAddSecondActivity(main, plan);
		VisitAddSecondActivity visit = next(VisitAddSecondActivity.class);
		visit.findViewById(R.id.add_btn).performClick();
		CustomerSelectActivity several = next(CustomerSelectActivity.class);
		settled();
		list = (ListView) several.findViewById(R.id.listview);
		// In multi-select mode a tap on a row view toggles it, and the title counts the chosen
		// rows, here rows 0 and 2.
		list.getAdapter().getView(0, null, list).performClick();
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("已选中（2）个客户", ((TextView) several.findViewById(R.id.titleText)).getText().toString());
		several.findViewById(R.id.titleComplete).performClick();
		handBack(several, visit);
		// The visit step lists each returned customer as a row, so two picks give two rows.
		assertEquals(2, ((ListView) visit.findViewById(R.id.poi_customer_listview)).getCount());
	}
}
