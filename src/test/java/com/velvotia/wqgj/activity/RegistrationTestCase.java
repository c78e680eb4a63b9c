package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the registration tests share: fields, toasts, dialogs, the contact picker and the login at the end. */
public abstract class RegistrationTestCase extends AppTestCase {

	/** The login screen, as the app shows it at start to a phone with no account. */
	LoginActivity loginScreen() throws Exception {
		launch();
		return next(LoginActivity.class);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a dialog other than a progress dialog to show, and returns it. */
	static AlertDialog dialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Opens the contact picker the caller started, ticks the named contacts and hands the picks back. */
	static void pick(Activity caller, String... names) throws Exception {
		Intent started = shadowOf(caller).getNextStartedActivity();
		assertEquals(AddressBookSelectActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<AddressBookSelectActivity> picker = Robolectric.buildActivity(AddressBookSelectActivity.class, started).setup();
		final ListView list = (ListView) picker.get().findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Arrays.asList(names).contains(((TextView) row.findViewById(R.id.name_text)).getText().toString())) {
				row.performClick();
			}
		}
		picker.get().findViewById(R.id.titleRight).performClick();
		shadowOf(caller).receiveResult(started, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
		picker.destroy();
	}

	/** The login screen a registration ends in holds the new mobile, and that account logs in. */
	void logsIn(LoginActivity login, String mobile, String password) throws Exception {
		assertEquals(mobile, ((EditText) login.findViewById(R.id.mobileEdit)).getText().toString());
		type(login, R.id.passwordEdit, password);
		login.findViewById(R.id.loginBtn).performClick();
		next(InitdataActivity.class);
		assertEquals(mobile, Setting.getUser().getMobile());
	}
}
