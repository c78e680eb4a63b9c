/*
 * Gives the order tests one step for choosing a product with a count. It opens the caller's picker
 * filtered to one product, sets the count on its first row through the number dialog, confirms,
 * and hands the result back to the caller.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.widget.ListView;

import com.velvotia.wqgj.tools.NumberDialog;

import org.robolectric.shadows.ShadowDialog;

/** Orders, sales, products, promotions and stores: picking products by their count. */
public abstract class OrderTestCase extends ReportTestCase {

	/** The product picker a view of the caller opens: picks a product by type and name, sets its count in the count dialog. */
	protected void product(Activity caller, int view, String type, String name, String count) throws Exception {
		SalesProductSelectActivity picker = products(caller, view, type, name);
		// The filter must leave the wanted product at row 0, since only that row's count is set.
		row((ListView) picker.findViewById(R.id.city_listview), 0).findViewById(R.id.number).performClick();
		NumberDialog dialog = (NumberDialog) ShadowDialog.getLatestDialog();
		dialog.dialog_number.setText(count);
		dialog.determine_btn.performClick();
		picker.findViewById(R.id.titleFinish).performClick();
		handBack(picker, caller);
	}
}
