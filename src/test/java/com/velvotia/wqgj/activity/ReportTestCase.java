package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.vo.AppVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Work reports, promotion reports and tasks: the way to their tiles, the map screen, the pickers,
 * the album, and waiting for loads. The device stands at PLACE, with its storage mounted.
 */
@Config(shadows = ReportTestCase.Place.class)
public abstract class ReportTestCase extends AppTestCase {
	static final String PLACE = "北京市朝阳区建国路88号";

	@Implements(Geocoder.class)
	public static class Place {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, PLACE);
			return Collections.singletonList(address);
		}
	}

	@Before
	public void placeDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.465);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Signs in and taps the tile of an app code on a tab of the edition's main screen. */
	protected <T extends Activity> T open(String mobile, String tab, String code, Class<T> screen) throws Exception {
		GridView grid = (GridView) tab(signIn(mobile), tab).findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((AppVO) grid.getAdapter().getItem(i)).getAppCode())) {
				grid.getAdapter().getView(i, null, grid).performClick();
				return settled(next(screen));
			}
		}
		throw new AssertionError(code + " is not on " + tab);
	}

	/** The map screen that was started finds the device's place; its go button opens the screen. */
	protected <T extends Activity> T located(Class<T> screen) throws Exception {
		final LocatemapActivity map = next(LocatemapActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.findViewById(R.id.goBtn).isEnabled();
			}
		});
		map.findViewById(R.id.goBtn).performClick();
		return next(screen);
	}

	/** From the main screen to the add screen, with title, content, a reviewer and a photo filled. */
	protected WorkReportedAddActivity write(WorkReportedMainActivity main, String title) throws Exception {
		main.findViewById(R.id.report_btn).performClick();
		WorkReportedAddActivity add = located(WorkReportedAddActivity.class);
		assertEquals(PLACE, ((TextView) add.findViewById(R.id.address)).getText().toString());
		((EditText) add.findViewById(R.id.title)).setText(title);
		((EditText) add.findViewById(R.id.content)).setText("拜访朝阳区客户3家");
		add.findViewById(R.id.handler_layout).performClick();
		pick(add, "王五");
		assertEquals("王五", ((TextView) add.findViewById(R.id.handler_name)).getText().toString());
		GridView photos = (GridView) add.findViewById(R.id.gridView);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		popup().findViewById(R.id.pop_photo_albums).performClick();
		album(add);
		assertEquals(2, photos.getAdapter().getCount());
		return add;
	}

	/** Waits until no progress dialog is showing: the screen's loads and submits have ended. */
	protected static <T> T settled(T screen) throws Exception {
		idleFor(10);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof ProgressDialog && d.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
		return screen;
	}

	/**
	 * In the contact picker that was started, taps the rows showing these names (a department opens,
	 * a person is picked), finishes a multiple choice, and hands the result back.
	 */
	protected void pick(Activity caller, String... names) throws Exception {
		ContactSelectActivity picker = next(ContactSelectActivity.class);
		for (String name : names) {
			tap(picker, name);
		}
		if (!picker.isFinishing()) {
			picker.findViewById(R.id.finishBtn).performClick();
		}
		handBack(picker, caller);
	}

	/** Hands the result a finished screen set to the screen that started it. */
	protected static void handBack(Activity finished, Activity caller) throws Exception {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(finished);
		settled(caller);
	}

	/** The user is back on a screen that stayed open under one that closed. */
	protected static void back(Activity screen) throws Exception {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		settled(screen);
	}

	/** Answers the album request the screen just made with a picture. */
	protected void album(Activity screen) throws Exception {
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
		idleFor(10);
	}

	/** A small picture, as a PNG file holds it. */
	protected static byte[] png() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** The content of the popup window shown last. */
	protected View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int count(ListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	protected static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for a row of any list on the screen showing this text, and taps it. */
	protected static void tap(final Activity screen, final String text) throws Exception {
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = find(screen.getWindow().getDecorView(), text);
				return found[0] != null;
			}
		});
		found[0].performClick();
		idleFor(10);
	}

	private static View find(View view, String text) {
		if (view instanceof ListView && rows((ListView) view) != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < count(list); i++) {
				View row = row(list, i);
				if (shows(row, text)) {
					return row;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View row = find(((ViewGroup) view).getChildAt(i), text);
				if (row != null) {
					return row;
				}
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
