/*
 * Collects the helpers the registration tests share: waiting for a real dialog, driving the phone
 * contact picker that PhoneContacts feeds, and checking that the login the flow ends on works for
 * the new account. pick replaces the inherited picker, since these screens use
 * AddressBookSelectActivity.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the registration tests share: dialogs, the phone's contact picker and the login at the end. */
public abstract class RegistrationTestCase extends AppTestCase {

	/** Waits for a dialog other than a progress dialog to show, and returns it. */
	static AlertDialog dialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// A ProgressDialog is itself an AlertDialog and may be the latest one while a
				// request runs, so it is skipped.
				return d != null && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The contact picker of these screens is the phone's: ticks the named contacts and hands the picks back. */
	@Override
	public void pick(Activity caller, String... names) throws Exception {
		AddressBookSelectActivity picker = next(AddressBookSelectActivity.class);
		final ListView list = (ListView) picker.findViewById(R.id.listview);
		// The list has no adapter until the contacts are read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Matches whole names. A name that appears on no row is ignored rather than failing.
			if (Arrays.asList(names).contains(((TextView) row.findViewById(R.id.name_text)).getText().toString())) {
				row.performClick();
			}
		}
		picker.findViewById(R.id.titleRight).performClick();
		handBack(picker, caller);
	}

	/** The login screen a registration ends in holds the new mobile, and that account logs in. */
	void logsIn(LoginActivity login, String mobile, String password) throws Exception {
		assertEquals(mobile, ((EditText) login.findViewById(R.id.mobileEdit)).getText().toString());
		logIn(login, mobile, password);
		// Login must lead on to InitdataActivity, and the saved user must have the new mobile.
		next(InitdataActivity.class);
		assertEquals(mobile, Setting.getUser().getMobile());
	}
}
