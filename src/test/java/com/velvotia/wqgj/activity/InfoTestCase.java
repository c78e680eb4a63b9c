package com.velvotia.wqgj.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Information collection, library and study links: the way to their tiles, waiting for loads, the
 * popups, the camera and the contact picker. The device stands at PLACE, with its storage mounted.
 */
@Config(shadows = InfoTestCase.Place.class)
public abstract class InfoTestCase extends AppTestCase {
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

	/**
	 * The device's media store: it scans a file a camera is asked to write as that same file, and
	 * finds the album's picture .../media/N in DCIM/N.png on the storage.
	 */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { external("DCIM/" + uri.getLastPathSegment() + ".png").getPath() });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void placeDevice() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.465);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Taps the tile of an app code in a grid of tiles and opens the screen it starts. */
	protected <T extends Activity> T tile(GridView grid, String code, Class<T> screen) throws Exception {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((AppVO) grid.getAdapter().getItem(i)).getAppCode())) {
				grid.getAdapter().getView(i, null, grid).performClick();
				return settled(next(screen));
			}
		}
		throw new AssertionError(code + " is not on the grid");
	}

	/** 张三 signs in and opens 信息采集 on the main screen's group tab. */
	protected InformationCollectionMainActivity infoMain() throws Exception {
		return tile((GridView) tab(signIn("13800000001"), "group_tab").findViewById(R.id.gridView), "MY_INFOGET",
				InformationCollectionMainActivity.class);
	}

	/** From the main screen through the map screen to the report screen. */
	protected InformationcollectionAdd2Activity report(InformationCollectionMainActivity main) throws Exception {
		main.findViewById(R.id.report_btn).performClick();
		final LocatemapActivity map = next(LocatemapActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.findViewById(R.id.goBtn).isEnabled();
			}
		});
		map.findViewById(R.id.goBtn).performClick();
		return next(InformationcollectionAdd2Activity.class);
	}

	/** Opens the received ("OT", 收到) or own ("MY", 提交) items of the main screen. */
	protected InformationcollectionActivity items(InformationCollectionMainActivity main, boolean received) throws Exception {
		main.findViewById(received ? R.id.pending_btn : R.id.finish_btn).performClick();
		return settled(next(InformationcollectionActivity.class));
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

	/** Hands the result a finished screen set to the screen that started it with this request. */
	protected static void handBack(Activity finished, Activity caller, Intent request) throws Exception {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(finished);
		settled(caller);
	}

	/** The camera the screen just started writes its picture or video to the file asked for. */
	protected Intent shoot(Activity screen, byte[] data) throws Exception {
		Intent request = shadowOf(app).getNextStartedActivity();
		FileOutputStream out = new FileOutputStream(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(data);
		out.close();
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
		idleFor(10);
		return request;
	}

	/** Adds a photo taken with the camera (高清), with this note written on it. */
	protected void photo(Activity add, String note) throws Exception {
		add.findViewById(R.id.add_photo).performClick();
		popup().findViewById(R.id.pop_photo_add_HD).performClick();
		shoot(add, png());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(note);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	/** The user is back on a screen that stayed open under one that closed. */
	protected static void back(Activity screen) throws Exception {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		settled(screen);
	}

	/** In the contact picker that was started, taps the rows of these names and finishes. */
	protected void pick(Activity caller, String... names) throws Exception {
		Intent request = shadowOf(app).getNextStartedActivity();
		ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class, request).setup().get();
		for (String name : names) {
			tap(picker, name);
		}
		picker.findViewById(R.id.finishBtn).performClick();
		handBack(picker, caller, request);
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
			for (int i = 0; i < rows((ListView) view).getCount(); i++) {
				View row = row((ListView) view, i);
				if (find(row, text) != null) {
					return row;
				}
			}
		} else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The content of the popup window shown last. */
	protected View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** A small picture, as a PNG file holds it. */
	protected static byte[] png() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** Waits until the drawable the getter gives is the 40-pixel-wide picture png() makes. */
	protected static void waitForPicture(final Callable<Drawable> drawable) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Drawable d = drawable.call();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
			}
		});
	}

	protected static File external(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}
}
