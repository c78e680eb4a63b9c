/*
 * Exercises the item list screen reached from the main screen's two buttons. It covers received
 * and own items, the detail popup switching between its photo and video layouts, month paging with
 * last_layout, and resending an item that failed to send. Server handlers are replaced with
 * server.on to force a refusal and put back with InfoApi.register. Results are checked in the
 * server's infos table and in the local InformationcollectionService store.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.service.InformationcollectionService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.InfoApi;
import stubserver.StubServer;

public class InformationcollectionActivityTest extends InfoTestCase {

	@Test
	public void browsesReceivedAndOwnItemsWithTheirDetails() throws Exception {
		// A picture saved on the stub file server is attached to item 901 as type I, and a video
		// name to item 902 as type S. One row's popup therefore shows the image layout and the
		// other the video layout.
		String photo = server.saveFile("shop.png", png());
		server.find("infos", "id", 901).getJSONArray("files").put(new JSONObject().put("id", 951).put("fileName", photo).put("fileType", "I").put("fileRemark", ""));
		server.find("infos", "id", 902).getJSONArray("files").put(new JSONObject().put("id", 952).put("fileName", "v.mp4").put("fileType", "S").put("fileRemark", ""));
		InformationCollectionMainActivity main = infoMain();
		InformationcollectionActivity received = items(main, true);
		ListView list = (ListView) received.findViewById(R.id.listview);
		assertEquals(2, rows(list).getCount());
		assertEquals("竞品促销", text(row(list, 0), R.id.title_text));
		assertEquals("李四", text(row(list, 0), R.id.cuser_text));

		row(list, 0).performClick();
		assertEquals("竞品本周买二送一。", text(popup(), R.id.content));
		// Row 0 carries the video, so the video layout shows and the image layout is hidden.
		assertEquals(View.VISIBLE, popup().findViewById(R.id.video_audio_layout).getVisibility());
		assertEquals(View.GONE, popup().findViewById(R.id.img_layout).getVisibility());
		// the next item's photo shows in the same popup, which the video before had changed
		row(list, 1).performClick();
		assertEquals("北京市朝阳区建国路99号", text(popup(), R.id.address));
		assertEquals(View.VISIBLE, popup().findViewById(R.id.img_layout).getVisibility());
		assertEquals(View.GONE, popup().findViewById(R.id.video_audio_layout).getVisibility());
		// The resend button stays hidden here; it appears for an own unsent item in the resend
		// test.
		assertEquals(View.GONE, popup().findViewById(R.id.load_status_btn).getVisibility());
		popup().findViewById(R.id.img_layout).performClick();
		ShowFileActivity files = next(ShowFileActivity.class);
		// The file screen gets the server file name as path and url as source, one entry per
		// picture.
		assertArrayEquals(new String[] { photo }, files.getIntent().getStringArrayExtra("path"));
		assertArrayEquals(new String[] { "url" }, files.getIntent().getStringArrayExtra("source"));

		ListView mine = (ListView) items(main, false).findViewById(R.id.listview);
		assertEquals(1, rows(mine).getCount());
		assertEquals("客户反馈", text(row(mine, 0), R.id.title_text));
	}

	@Test
	public void theBarShowsThisMonthsItemsThenThePreviousMonthsAfterAStepBack() throws Exception {
		// Moving item 901 to last month leaves one item this month, and the step back shows the
		// moved one.
		server.find("infos", "id", 901).put("createdate", month(-1) + " 10:00:00");
		InformationcollectionActivity received = items(infoMain(), true);
		ListView list = (ListView) received.findViewById(R.id.listview);
		assertEquals(1, rows(list).getCount());
		assertEquals("竞品促销", text(row(list, 0), R.id.title_text));
		// last_layout moves one month back, and the same ListView is refilled.
		received.findViewById(R.id.last_layout).performClick();
		assertEquals(1, rows(list).getCount());
		assertEquals("新店开业信息", text(row(list, 0), R.id.title_text));
	}

	@Test
	public void resendsAnItemSavedUnsentWhichARefreshKeeps() throws Exception {
		// Every submission is refused, so the report is kept only on the device.
		server.on("/office/submitInfoHandler", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("服务器忙，请稍后再试");
			}
		});
		InformationCollectionMainActivity main = infoMain();
		InformationcollectionAdd2Activity add = report(main);
		((EditText) add.findViewById(R.id.title)).setText("门店缺货");
		((EditText) add.findViewById(R.id.content)).setText("红茶缺货三天。");
		photo(add, "货架");
		add.findViewById(R.id.submit).performClick();
		settled(add);
		assertEquals("记录已保存到历史", ShadowToast.getTextOfLatestToast());
		// The server still holds only the three seeded items.
		assertEquals(3, server.table("infos").length());

		// The normal handlers are put back before the list is opened, so the refresh and the
		// resend reach them.
		InfoApi.register(server);
		InformationcollectionActivity mine = items(main, false);
		// titleRefresh reloads from the server, and the unsent local item must survive it. That
		// leaves two own rows, with the unsent one first.
		mine.findViewById(R.id.titleRefresh).performClick();
		settled(mine);
		ListView list = (ListView) mine.findViewById(R.id.listview);
		assertEquals(2, rows(list).getCount());
		assertEquals("门店缺货", text(row(list, 0), R.id.title_text));
		// load_status marks the row as unsent, and it turns INVISIBLE once the item is sent.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.load_status).getVisibility());
		row(list, 0).performClick();
		popup().findViewById(R.id.load_status_btn).performClick();
		settled(mine);

		// Index 3 is the first item added after the three seeded ones.
		JSONObject sent = server.table("infos").getJSONObject(3);
		assertEquals("门店缺货", StubServer.unb64(sent.getString("title")));
		assertEquals("I", sent.getJSONArray("files").getJSONObject(0).getString("fileType"));
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.load_status).getVisibility());
		// The popup is closed after the resend.
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		// The first own item of this month now records the id the server gave it.
		assertEquals(sent.getLong("id"), (long) new InformationcollectionService(app).findInformationCollectionByPage(0, "MY", month(0), month(1)).get(0).getServer_id());
	}
}
