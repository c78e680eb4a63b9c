/*
 * Shared steps for tests that reach customers from the signed-in main screen: opening the customer
 * list, answering question dialogs, walking the region picker and reading list rows. The list
 * helpers build rows with adapter getView instead of reading laid-out children, so they see every
 * row whether or not it is on screen.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** 张三's way to the customer screens, their questions and the region picker. */
public abstract class CustomerTestCase extends AppTestCase {

	/** Signs in as 张三, taps the 客户管理 tile of the customers tab and waits for the first page. */
	protected CustomerActivity openCustomers() throws Exception {
		return tile(signIn("13800000001"), "recommend_tab", "MY_CUSTOMER", CustomerActivity.class);
	}

	/** Answers the open question dialog (not a progress dialog) with one of its buttons. */
	public static void answer(int button) throws Exception {
		// The loop goes from the newest dialog to the oldest, skipping progress dialogs and
		// dismissed ones, so the last question asked is the one answered.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
				((AlertDialog) shown.get(i)).getButton(button).performClick();
				// settled lets the button's work finish before the caller checks results.
				settled();
				return;
			}
		}
		throw new AssertionError("no question open");
	}

	/** Taps the named region on each layer of the region picker, waiting for the next layer. */
	public static void pick(final CitySelectActivity picker, String... names) throws Exception {
		final ListView list = (ListView) picker.findViewById(R.id.city_listview);
		for (final String name : names) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Each layer may load asynchronously, so the wait holds until the name
					// appears.
					return row(list, name) >= 0;
				}
			});
			// The picker installs a new adapter for each layer, and keeping the old one lets the
			// second wait notice the change.
			final Object layer = list.getAdapter();
			list.getAdapter().getView(row(list, name), null, list).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// After the last layer the picker finishes instead of loading another layer,
					// and that also ends the wait.
					return list.getAdapter() != layer || picker.isFinishing();
				}
			});
		}
	}

	/** The row of a list showing this name (in its view R.id.name or R.id.name_text), or -1. */
	public static int row(ListView list, String name) {
		// A null adapter counts as no rows and yields -1, so the wait in pick keeps polling.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows label themselves with either id. R.id.name is tried first, and a row with
			// neither is skipped.
			TextView text = (TextView) (row.findViewById(R.id.name) != null ? row.findViewById(R.id.name) : row.findViewById(R.id.name_text));
			if (text != null && name.equals(text.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Opens the detail of the customer in row i of the list, as a tap on the row does. */
	public static CustomerDetailedActivity detail(AppTestCase test, CustomerActivity screen, int i) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		// settled lets the detail finish its loading before the caller reads it.
		return settled(test.next(CustomerDetailedActivity.class));
	}

	/** The text of a view in row i of a list, as the list shows it. */
	public static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
