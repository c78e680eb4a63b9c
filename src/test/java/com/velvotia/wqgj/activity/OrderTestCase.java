package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.velvotia.wqgj.tools.NumberDialog;
import com.velvotia.wqgj.tools.ProductListDialog;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** Orders, sales, products, promotions and stores: picking products, dates and list rows. */
public abstract class OrderTestCase extends ReportTestCase {

	/** The product picker a view of the caller opens: picks a product by type and name, sets its count in the count dialog. */
	protected void product(Activity caller, int view, String type, String name, String count) throws Exception {
		caller.findViewById(view).performClick();
		final SalesProductSelectActivity picker = next(SalesProductSelectActivity.class);
		final ListView list = (ListView) picker.findViewById(R.id.city_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		idleFor(100);
		choose(R.id.typeBtn, picker, type);
		choose(R.id.nameBtn, picker, name);
		row(list, 0).findViewById(R.id.number).performClick();
		NumberDialog dialog = (NumberDialog) ShadowDialog.getLatestDialog();
		dialog.dialog_number.setText(count);
		dialog.determine_btn.performClick();
		picker.findViewById(R.id.titleFinish).performClick();
		handBack(picker, caller);
	}

	/** Taps a value in the list dialog a filter button opens. */
	protected static void choose(int button, Activity screen, String value) {
		screen.findViewById(button).performClick();
		ProductListDialog dialog = (ProductListDialog) ShadowDialog.getLatestDialog();
		int i = java.util.Arrays.asList(dialog.data).indexOf(value);
		dialog.listView.performItemClick(dialog.listView.getAdapter().getView(i, null, dialog.listView), i, i);
	}

	/** Picks a day in the date dialog the view opens. */
	protected static void date(Activity screen, int view, int year, int month, int day) {
		screen.findViewById(view).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	/** Taps row i of a list (past a list's header) as a user does. */
	protected static void tapItem(ListView list, int i) {
		int at = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
	}
}
