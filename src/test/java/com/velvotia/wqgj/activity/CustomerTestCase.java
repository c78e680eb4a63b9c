package com.velvotia.wqgj.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.vo.AppVO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** 张三's way to the customer screens, and waiting for their loads. */
public abstract class CustomerTestCase extends AppTestCase {

	/** Signs in as 张三, taps the 客户管理 tile of the customers tab and waits for the first page. */
	protected CustomerActivity openCustomers() throws Exception {
		GridView tiles = (GridView) tab(signIn("13800000001"), "recommend_tab").findViewById(R.id.gridView);
		for (int i = 0; i < tiles.getCount(); i++) {
			if ("MY_CUSTOMER".equals(((AppVO) tiles.getAdapter().getItem(i)).getAppCode())) {
				tiles.getAdapter().getView(i, null, tiles).performClick();
			}
		}
		CustomerActivity list = next(CustomerActivity.class);
		settle();
		return list;
	}

	/** Waits until no progress dialog is showing: the screen's load or submit has ended. */
	public static void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return !(d instanceof ProgressDialog && d.isShowing());
			}
		});
	}

	/** The user is back on a screen that stayed open under one that closed. */
	public static void back(Activity screen) throws Exception {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(screen);
		in.callActivityOnResume(screen);
		settle();
	}

	/** Hands the result a finished screen set to the screen that started it for a result. */
	public static void result(Activity caller, Activity finished) throws Exception {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	/** Answers the open question dialog (not a progress dialog) with one of its buttons. */
	public static void answer(int button) throws Exception {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
				((AlertDialog) shown.get(i)).getButton(button).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no question open");
	}

	/** Puts the device at a GPS fix. */
	public static void fixAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The device's geocoder: every position is at one street address. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		public static final String STREET = "深圳市南山区科技园路1号";

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, STREET);
			return Collections.singletonList(address);
		}
	}

	/** Taps the named region on each layer of the region picker, waiting for the next layer. */
	public static void pick(final CitySelectActivity picker, String... names) throws Exception {
		final ListView list = (ListView) picker.findViewById(R.id.city_listview);
		for (final String name : names) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return row(list, name) >= 0;
				}
			});
			final Object layer = list.getAdapter();
			list.getAdapter().getView(row(list, name), null, list).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != layer || picker.isFinishing();
				}
			});
		}
	}

	/** The row of a list showing this name (in its view R.id.name or R.id.name_text), or -1. */
	public static int row(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) (row.findViewById(R.id.name) != null ? row.findViewById(R.id.name) : row.findViewById(R.id.name_text));
			if (text != null && name.equals(text.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for a row showing this name in a list of the screen and taps it. */
	public static void tapRow(final Activity screen, final String name) throws Exception {
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = find(screen.getWindow().getDecorView(), name);
				return found[0] != null;
			}
		});
		found[0].performClick();
		idleFor(10);
	}

	private static View find(View view, String name) {
		if (view instanceof ListView && row((ListView) view, name) >= 0) {
			return ((ListView) view).getAdapter().getView(row((ListView) view, name), null, (ListView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the detail of the customer in row i of the list, as a tap on the row does. */
	public static CustomerDetailedActivity detail(AppTestCase test, CustomerActivity screen, int i) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		CustomerDetailedActivity detail = test.next(CustomerDetailedActivity.class);
		settle();
		return detail;
	}

	/** The text of a view in row i of a list, as the list shows it. */
	public static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
