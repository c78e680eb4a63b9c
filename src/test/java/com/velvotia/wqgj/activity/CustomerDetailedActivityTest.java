package com.velvotia.wqgj.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** A customer a colleague shares arrives as a push; its notification opens that customer. */
public class CustomerDetailedActivityTest extends OfficeTestCase {

	@Test
	public void aSharedCustomerOpensFromItsNotification() throws Exception {
		signInOnline("13800000001");
		as("13800000002", "/custom/shareCustom", new JSONObject().put("customId", 112).put("userId", 1));
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).getAllNotifications().size() == 1;
			}
		});
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		Intent intent = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		final CustomerDetailedActivity detail = open(CustomerDetailedActivity.class, intent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "物美超市".equals(((TextView) detail.findViewById(R.id.name)).getText().toString());
			}
		});
	}
}
