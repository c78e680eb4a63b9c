/*
 * Serves as the base for the information-collection tests. Before each test it installs Media as
 * the media store provider, fixes the device's position and address, and redates the server's
 * seeded items into the current month. Its helpers lead to the main screen, the report screen and
 * the item lists. The camera is faked by writing bytes to the output file that the app asked for
 * and returning RESULT_OK with no data. The photo helper also accepts the note dialog, and
 * waitForPicture polls until a loaded image is png's 40-pixel-wide picture.
 */
package com.velvotia.wqgj.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.velvotia.wqgj.AppTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Information collection, library and study links: the way to their tiles, the report screen, the
 * camera and the device's media store. The device stands at PLACE.
 */
@Config(shadows = AppTestCase.Place.class)
public abstract class InfoTestCase extends AppTestCase {
	/**
	 * This is the address that the Place shadow reports. Report screens and the server's stored
	 * address are checked against it.
	 */
	static final String PLACE = "北京市朝阳区建国路88号";

	/**
	 * The device's media store: it scans a file a camera is asked to write as that same file, and
	 * finds the album's picture .../media/N in DCIM/N.png on the storage.
	 */
	public static class Media extends Provider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The path is taken from arg as given, and extras are ignored.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The row holds one value, and MatrixCursor needs one value per column, so the
			// projection must name exactly one column. Selection and order are ignored.
			cursor.addRow(new Object[] { external("DCIM/" + uri.getLastPathSegment() + ".png").getPath() });
			return cursor;
		}
	}

	@Before
	public void placeDevice() throws Exception {
		// Registered under MediaStore.AUTHORITY, so the app's media calls and queries reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Place.address = PLACE;
		fixAt(39.915, 116.465);
		// The starting data's items are dated early this month, in their order, so the lists' first month shows them.
		for (int i = 0; i < server.table("infos").length(); i++) {
			// Item i gets i seconds past midnight on the month's first listed day, which keeps
			// their seeded order. This string form holds only for single-digit i.
			server.table("infos").getJSONObject(i).put("createdate", month(0) + " 00:00:0" + i);
		}
	}

	/** 张三 signs in and opens 信息采集 on the main screen's group tab. */
	protected InformationCollectionMainActivity infoMain() throws Exception {
		return open("13800000001", "group_tab", "MY_INFOGET", InformationCollectionMainActivity.class);
	}

	/** From the main screen through the map screen to the report screen. */
	protected InformationcollectionAdd2Activity report(InformationCollectionMainActivity main) throws Exception {
		main.findViewById(R.id.report_btn).performClick();
		return located(InformationcollectionAdd2Activity.class);
	}

	/** Opens the received ("OT", 收到) or own ("MY", 提交) items of the main screen. */
	protected InformationcollectionActivity items(InformationCollectionMainActivity main, boolean received) throws Exception {
		main.findViewById(received ? R.id.pending_btn : R.id.finish_btn).performClick();
		return settled(next(InformationcollectionActivity.class));
	}

	/** The camera the screen just started writes its picture or video to the file asked for. */
	protected Intent shoot(Activity screen, byte[] data) throws Exception {
		// Takes the screen's camera request off the started-activity queue, so a caller that needs
		// it later keeps the returned Intent.
		Intent request = shadowOf(app).getNextStartedActivity();
		// The bytes go to the path given in EXTRA_OUTPUT, where the screen expects the recording.
		FileOutputStream out = new FileOutputStream(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(data);
		out.close();
		// The result carries no data, so the screen must read the file it asked for.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
		idleFor(10);
		return request;
	}

	/** Adds a photo taken with the camera (高清), with this note written on it. */
	protected void photo(Activity add, String note) throws Exception {
		add.findViewById(R.id.add_photo).performClick();
		// The 高清 option starts the camera request that shoot then answers.
		popup().findViewById(R.id.pop_photo_add_HD).performClick();
		shoot(add, png());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(note);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	/** Waits until the drawable the getter gives is the 40-pixel-wide picture png() makes. */
	protected static void waitForPicture(final Callable<Drawable> drawable) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Drawable d = drawable.call();
				// A placeholder drawable, or an image of any other width, keeps the wait going.
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
			}
		});
	}

	protected static File external(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}
}
