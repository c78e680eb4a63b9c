/*
 * Fills in the report screen and checks what reaches the stub server and the local store. The
 * cases are a photo and an audio clip with a chosen recipient, the back-key confirmation, videos
 * in both qualities through CameraActivity and Video, a camera run that survives recreation, a
 * cancelled video, and a photo picked from the album. Camera and album results are produced with
 * shoot and receiveResult, and handBack returns a camera screen's result to the report. Sent items
 * are read from the server's infos table at index 3, the first row after the three seeded ones.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import android.widget.EditText;
import android.widget.GridView;

import com.velvotia.wqgj.service.InformationcollectionService;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;
import com.velvotia.wqgj.vo.InformationCollectionVO;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class InformationcollectionAdd2ActivityTest extends InfoTestCase {

	@Test
	public void reportsAnItemWithAPhotoARecordingAndItsRecipient() throws Exception {
		InformationCollectionMainActivity main = infoMain();
		InformationcollectionAdd2Activity add = report(main);
		// The address is filled from the device's location before anything is typed.
		assertEquals(PLACE, text(add, R.id.address));
		add.findViewById(R.id.submit).performClick();
		// An empty title is refused with a toast and nothing is sent.
		assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.title)).setText("新品铺货情况");
		((EditText) add.findViewById(R.id.content)).setText("绿茶已进12家门店。");
		photo(add, "门头照");
		add.findViewById(R.id.add_audio).performClick();
		popup().findViewById(R.id.start).performClick();
		// Start then end records one audio clip, which with the photo makes two grid items.
		popup().findViewById(R.id.end).performClick();
		assertEquals(2, ((GridView) add.findViewById(R.id.gridView)).getAdapter().getCount());
		add.findViewById(R.id.handler_layout).performClick();
		// The recipient is chosen by name, and the server later holds the recipient's user id 3 as
		// handlerId.
		pick(add, "王五");
		assertEquals("王五", text(add, R.id.handler_name));
		add.findViewById(R.id.submit).performClick();
		settled(add);
		assertTrue(add.isFinishing());

		JSONObject sent = server.table("infos").getJSONObject(3);
		assertEquals("新品铺货情况", StubServer.unb64(sent.getString("title")));
		assertEquals(PLACE, StubServer.unb64(sent.getString("address")));
		assertEquals(1, sent.getLong("userId"));
		assertEquals(3, sent.getLong("handlerId"));
		JSONArray files = sent.getJSONArray("files");
		// Files are sent audio first and image second, although the photo was added first. The
		// local list keeps the same order, so index 1 compares the image's server file name.
		assertEquals("A", files.getJSONObject(0).getString("fileType"));
		assertEquals("I", files.getJSONObject(1).getString("fileType"));
		// the local item is marked sent, its attachments know their paths on the file server
		InformationCollectionVO mine = new InformationcollectionService(app).findInformationCollectionByPage(0, "MY", month(0), month(1)).get(0);
		// A flag of 1 marks the local item as sent.
		assertEquals(1, mine.getFlag());
		assertEquals(sent.getLong("id"), (long) mine.getServer_id());
		assertEquals(files.getJSONObject(1).getString("fileName"), mine.getFile().get(1).getFileName());
		back(main);
		// After going back, the main screen's submitted count has risen from 1 to 2.
		assertEquals("2", text(main, R.id.has_been_reported_number));
	}

	@Test
	public void backWithAnUnsentItemAsksBeforeClosing() throws Exception {
		InformationcollectionAdd2Activity add = report(infoMain());
		((EditText) add.findViewById(R.id.title)).setText("新品铺货情况");
		((EditText) add.findViewById(R.id.content)).setText("绿茶已进12家门店。");
		// Both down and up are dispatched, as a real key press is. With unsent content, the screen
		// asks instead of finishing.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(add.isFinishing());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("内容未提交，是否放弃？", shadowOf(ask).getMessage().toString());
		// Accepting the question lets the screen finish.
		confirm();
		assertTrue(add.isFinishing());
	}

	/** Taps 视频 and a quality in its popup; returns the camera request the report made. */
	private Intent video(Activity add, int quality) {
		add.findViewById(R.id.add_video).performClick();
		popup().findViewById(quality).performClick();
		// The started request is consumed here, and tests pass it on to the camera screen.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void recordsVideosWithTheCameraInBothQualities() throws Exception {
		InformationcollectionAdd2Activity add = report(infoMain());
		Intent hd = video(add, R.id.pop_video_add_HD);
		CameraActivity camera = open(CameraActivity.class, hd);
		// For HD, CameraActivity itself makes the request, with EXTRA_VIDEO_QUALITY 1, and then
		// hands its result back to the report.
		assertEquals(1, shoot(camera, "HD".getBytes()).getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
		handBack(camera, add, hd);
		// normal quality: the camera hands the recording to Video, whose answer goes to the report
		Intent normal = video(add, R.id.pop_video_add);
		open(CameraActivity.class, normal);
		// For normal quality, CameraActivity starts Video, which makes the camera request with
		// quality 0.
		Video video = next(Video.class);
		assertEquals(0, shoot(video, "SD".getBytes()).getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
		handBack(video, add, normal);
		assertEquals(2, ((GridView) add.findViewById(R.id.gridView)).getAdapter().getCount());

		((EditText) add.findViewById(R.id.title)).setText("门店视频");
		((EditText) add.findViewById(R.id.content)).setText("新陈列效果。");
		add.findViewById(R.id.submit).performClick();
		settled(add);
		JSONArray files = server.table("infos").getJSONObject(3).getJSONArray("files");
		assertEquals(2, files.length());
		// Both recordings are sent as type S, whatever their quality.
		assertEquals("S", files.getJSONObject(0).getString("fileType"));
		assertEquals("S", files.getJSONObject(1).getString("fileType"));
	}

	@Test
	public void aRecordingKeepsItsFileWhenTheScreenIsRecreatedWhileTheCameraRuns() throws Exception {
		InformationcollectionAdd2Activity add = report(infoMain());
		Intent hd = video(add, R.id.pop_video_add_HD);
		// Built with a controller so it can be recreated while its camera request is still
		// outstanding.
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, hd).setup();
		// peek leaves the request queued, so shoot still takes it after the recreate.
		Intent request = shadowOf(app).peekNextStartedActivity();
		camera.recreate();
		shoot(camera.get(), "HD".getBytes());
		assertNull(shadowOf(app).getNextStartedActivity()); // the camera is not started a second time
		// The result path is the output file chosen before the recreate, so the recording is still
		// found.
		assertEquals(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
				shadowOf(camera.get()).getResultIntent().getStringExtra("path"));
		handBack(camera.get(), add, hd);
	}

	@Test
	public void aCancelledNormalVideoIsNotAdded() throws Exception {
		InformationcollectionAdd2Activity add = report(infoMain());
		Intent normal = video(add, R.id.pop_video_add);
		open(CameraActivity.class, normal);
		Video video = next(Video.class);
		// The camera request that Video made is answered with RESULT_CANCELED and no data.
		shadowOf(video).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		handBack(video, add, normal);
		// Nothing is added to the grid after a cancel.
		assertEquals(0, ((GridView) add.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void anAlbumPhotoIsSentAsACopyLeavingTheAlbumAsItWas() throws Exception {
		InformationcollectionAdd2Activity add = report(infoMain());
		File picked = external("DCIM/7.png");
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), png());
		// The original bytes are kept to show afterwards that the album file is unchanged.
		byte[] before = Files.readAllBytes(picked.toPath());
		add.findViewById(R.id.add_photo).performClick();
		popup().findViewById(R.id.pop_photo_albums).performClick();
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(add).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		InformationCollectionAccessoriesFileVO photo = (InformationCollectionAccessoriesFileVO) ((GridView) add.findViewById(R.id.gridView)).getAdapter().getItem(0);
		assertEquals("I", photo.getFileType());
		// The attachment points at a different, non-empty file, so the picture is copied rather
		// than referenced.
		assertNotEquals(picked.getPath(), photo.getLocal_path());
		assertTrue(new File(photo.getLocal_path()).length() > 0);
		assertArrayEquals(before, Files.readAllBytes(picked.toPath()));
	}
}
