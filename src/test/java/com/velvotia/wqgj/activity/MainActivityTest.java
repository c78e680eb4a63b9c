/*
 * Drives the home screen under Robolectric: each test signs in, starts MainActivity from the
 * intent WindowsUtil builds, then clicks real views and checks the started intents, toasts,
 * dialogs and the server's user record. home() must run first in every test, because the signed-in
 * user is what Setting and the server lookups read. opened() turns a started intent into its
 * target's simple class name, so a whole run of tile taps can be compared as one string.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen (MainActivity with HomeView and the left menu), started from the Intent WindowsUtil builds. */
public class MainActivityTest extends AppTestCase {

	/**
	 * Signs in before navigating, because goHomeActivity is handed the application and next() then
	 * returns the MainActivity that call started.
	 */
	private MainActivity home() throws Exception {
		signIn("13800000001");
		WindowsUtil.getInstance().goHomeActivity(app, true);
		return next(MainActivity.class);
	}

	/**
	 * Keeps the text after the last dot of the target class name, so
	 * com.velvotia.wqgj.activity.NoticeActivity gives NoticeActivity; a name with no dot gives
	 * lastIndexOf -1 and is kept whole.
	 */
	private static String opened(Intent started) {
		String screen = started.getComponent().getClassName();
		return screen.substring(screen.lastIndexOf('.') + 1);
	}

	@Test
	public void homePageShowsEveryTileOnPagesOfNine() throws Exception {
		MainActivity main = home();
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.scr);
		// Three pages of tiles, and the bottom strip has one child per page.
		assertEquals(3, pages.getChildCount());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.layout_scr_bottom)).getChildCount());
		GridView last = (GridView) pages.getChildAt(2);
		assertEquals(8, last.getAdapter().getCount());

		// the tiles only the home page shows open their screens; one not yet open says so
		StringBuilder opened = new StringBuilder();
		for (int i = 0; i < last.getAdapter().getCount(); i++) {
			// getView builds a fresh tile view for position i; clicking it either starts a screen
			// or shows a toast, so a null next-started intent means the latest toast text is
			// recorded instead.
			last.getAdapter().getView(i, null, last).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			opened.append(started == null ? ShadowToast.getTextOfLatestToast() : opened(started)).append(' ');
		}
		// The trailing space comes from the append after each of the 8 tiles.
		assertEquals("NoticeActivity LibraryActivity LocationQueryListActivity MessageGroupActivity StatisticsActivity "
				+ "ScheduleManagementActivity WikiStudyActivity 功能未开放 ", opened.toString());
	}

	@Test
	public void leftMenuSlidesOutAndThePhoneLineDials() throws Exception {
		MainActivity main = home();
		// The content root's first child holds the menu and the page; child 1 is the page whose
		// translationX moves when the menu opens.
		ViewGroup moveView = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		main.findViewById(R.id.titleLeft).performClick();
		// Lets 500 ms of the slide run before translationX is read.
		idleFor(500);
		assertTrue(moveView.getChildAt(1).getTranslationX() > 0);
		main.findViewById(R.id.titleLeft).performClick();
		idleFor(500);
		assertEquals(0f, moveView.getChildAt(1).getTranslationX(), 0f);

		main.findViewById(R.id.tel_layout).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial URI must be tel: followed by exactly the number shown in the tel view.
		assertEquals("tel:" + ((TextView) main.findViewById(R.id.tel)).getText(), dial.getDataString());
	}

	@Test
	public void statusTurnsBusyThenIdleOnTheServer() throws Exception {
		MainActivity main = home();
		final ImageView status = (ImageView) main.findViewById(R.id.statusImage);
		assertEquals(R.drawable.idle, shadowOf(status.getDrawable()).getCreatedFromResId());
		// Each pass picks a status in the dialog, KX as item 0 and ML as item 1; ML goes first so
		// the icon really moves from its idle start to busy and back.
		for (final String code : new String[] { "ML", "KX" }) {
			status.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(code.equals("KX") ? 0 : 1);
			// Polls until both the server row and the icon agree, since neither is updated by the
			// time the click returns.
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return code.equals(server.find("users", "mobile", "13800000001").getString("user_status"))
							&& shadowOf(status.getDrawable()).getCreatedFromResId() == (code.equals("KX") ? R.drawable.idle : R.drawable.busy);
				}
			});
			assertEquals(code, Setting.getUser().getStatus());
		}
	}

	@Test
	public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
		MainActivity main = home();
		ShadowActivity shadow = shadowOf(main);
		main.findViewById(R.id.head_img).performClick();
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the source dialog picks from the gallery, which is started for a result with
		// ACTION_PICK.
		shadowOf(source).clickOnItem(0);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Handing back a content URI makes the activity start a crop on that same URI.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		// The crop returns its bitmap in the data extra; this 100x100 bitmap is what gets
		// uploaded.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		waitForToast("上传头像成功！");
		// The server stores a path ending in topimgFile.jpg, and the local user's head image must
		// be that same path.
		String path = server.find("users", "mobile", "13800000001").getString("top_img");
		assertTrue(path.endsWith("topimgFile.jpg"));
		assertEquals(path, Setting.getUser().getHeadImg());
	}
}
