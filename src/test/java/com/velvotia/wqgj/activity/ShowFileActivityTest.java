/*
 * Drives the attachment and photo viewers through the UI. Attachments are saved on the test server
 * and added to a seeded item, and each tap is followed to the next started activity, whose views
 * are then checked. Pictures load asynchronously, so every image check polls through
 * waitForPicture instead of reading the drawable at once. Video and audio paths are the signed-in
 * user's file server address followed by the saved name, so the player checks compare against that
 * concatenation.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The attachment and photo viewers, and the players they open. */
public class ShowFileActivityTest extends InfoTestCase {

	@Test
	public void showsAnItemsPhotoVideoAndRecordingAndPlaysThem() throws Exception {
		// Only the names saveFile returns are used afterwards; they become the fileName of each
		// attachment below.
		String photo = server.saveFile("shop.png", png()), video = server.saveFile("v.mp4", new byte[8]), audio = server.saveFile("a.mp4", new byte[8]);
		// The attachments are appended to item 901's own files array, so they are already there
		// when the list below loads.
		JSONArray files = server.find("infos", "id", 901).getJSONArray("files");
		// The fileType values I, S and A choose the viewer for each attachment. The layout later
		// holds one child per attachment in this order: image, then video, then audio.
		files.put(new JSONObject().put("id", 951).put("fileName", photo).put("fileType", "I").put("fileRemark", ""));
		files.put(new JSONObject().put("id", 952).put("fileName", video).put("fileType", "S").put("fileRemark", ""));
		files.put(new JSONObject().put("id", 953).put("fileName", audio).put("fileType", "A").put("fileRemark", ""));
		ListView list = (ListView) items(infoMain(), true).findViewById(R.id.listview);
		row(list, 1).performClick();
		// Row 1 is the seeded item; the popup's image entry opens the attachment viewer.
		popup().findViewById(R.id.img_layout).performClick();
		final ViewGroup pages = (ViewGroup) next(ShowFileActivity.class).getWindow().getDecorView().findViewById(android.R.id.content);
		final ViewGroup layout = (ViewGroup) pages.getChildAt(0);
		assertEquals(3, layout.getChildCount());
		waitForPicture(new Callable<Drawable>() {
			public Drawable call() {
				return ((ImageView) layout.getChildAt(0)).getDrawable();
			}
		});

		// The player gets this address with the saved name appended directly, with no separator
		// added here.
		String base = Setting.getUser().getFileServerUri();
		((ViewGroup) layout.getChildAt(1)).getChildAt(0).performClick();
		PlayVideoActivity player = next(PlayVideoActivity.class);
		ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.videoview));
		assertEquals(base + video, view.getVideoPath());
		// The shadow video view never prepares on its own, so the listener is called by hand to
		// make the activity start playback.
		view.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());

		// The shadow media player can prepare only a data source that has registered info.
		// MediaInfo(1000, 0) gives a 1000 ms track with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
		((ViewGroup) layout.getChildAt(2)).getChildAt(0).performClick();
		PlayAudioActivity recording = next(PlayAudioActivity.class);
		// After 100 ms the track is playing, so the button offers to stop.
		idleFor(100);
		assertEquals("停止", text(recording, R.id.play_btn));
		// A further 1500 ms passes the 1000 ms end of the track, so completion resets the button
		// to its play label.
		idleFor(1500);
		assertEquals("播放", text(recording, R.id.play_btn));
	}

	@Test
	public void showsPhotosFromTheFileServerAndTheDevice() throws Exception {
		Activity main = signIn("13800000001");
		String photo = server.saveFile("shop.png", png());
		// Two paths are passed, one of them empty, and the check below expects a single image
		// view.
		WindowsUtil.getInstance().goShowPhotoActivity(main, new String[] { photo, "" }, "URL");
		final ViewGroup remote = (ViewGroup) ((ViewGroup) next(ShowPhotoActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, remote.getChildCount());
		waitForPicture(new Callable<Drawable>() {
			public Drawable call() {
				return ((ImageView) remote.getChildAt(0)).getDrawable();
			}
		});
		File local = external("DCIM/8.png");
		// The parent folders must exist first, because Files.write creates only the file itself.
		local.getParentFile().mkdirs();
		Files.write(local.toPath(), png());
		WindowsUtil.getInstance().goShowPhotoActivity(main, new String[] { local.getPath() }, "LOCAL");
		ViewGroup device = (ViewGroup) ((ViewGroup) next(ShowPhotoActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		// Unlike the URL case, the device picture is checked without waiting. The expected 40
		// pixels is the width of png()'s image.
		assertEquals(40, ((BitmapDrawable) ((ImageView) device.getChildAt(0)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void previewsPicturesPageByPage() throws Exception {
		// The last argument, 1, is the starting page, so the title reads page 2 of 2.
		WindowsUtil.getInstance().goPreviewImageActivity(signIn("13800000001"), Arrays.asList(server.saveFile("a.png", png()), server.saveFile("b.png", png())), "URL", 1);
		ShowImageActivity preview = next(ShowImageActivity.class);
		assertEquals("2/2", text(preview, R.id.title_text));
		final ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
		waitForPicture(new Callable<Drawable>() {
			public Drawable call() {
				// The image is read from the pager's last child view, which holds the starting
				// page here.
				return ((ImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.view_img)).getDrawable();
			}
		});
		// The title follows the page change at once, with no wait.
		pager.setCurrentItem(0);
		assertEquals("1/2", text(preview, R.id.title_text));
	}
}
