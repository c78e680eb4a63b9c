/*
 * Covers the colleagues' positions list. The tests check the latest fix of each colleague with its
 * distance, paging and refresh, filtering to a chosen colleague, and the request for a position
 * sent over the stub's socket hub. The last test plays the colleague's side by hand: it signs in
 * on a raw socket, reads the request the app pushes, and posts the reply over HTTP. That reply
 * must come back to the app as a notification that opens the reply map. colleagues adds the extra
 * users and fixes, and act opens a row's action dialog and picks one action.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocketHub;

public class LocationQueryListActivityTest extends PoiTestCase {

	/** 26 more colleagues in the company (29 users in all), and 李四's fixes of the morning. */
	private void colleagues() throws Exception {
		// The loop adds ids 110 to 135, whose mobiles end in 10 to 35.
		for (int i = 10; i < 36; i++) {
			server.add("users", new JSONObject().put("id", 100 + i).put("mobile", "139000000" + i).put("name", "员工" + i)
					.put("namePinyin", "yuangong" + i).put("dept_id", 1).put("company_id", 1));
		}
		// The 09:00 fix is the later of the two, so it is the one the list shows for this user.
		fix(2, "2026-01-05 09:00:00", 39.9148, 116.4642, "东三环中路1号");
		fix(2, "2026-01-05 08:00:00", 39.90, 116.40, "天安门");
	}

	/** Taps the row of a user and picks an action of the dialog it opens. */
	private static void act(ListView list, int row, int action) {
		tapRow(list, row);
		// The index selects an item in the dialog of actions for that row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}

	@Test
	public void colleaguesLatestPositionsComePageByPageAndForTheChosenColleague() throws Exception {
		colleagues();
		LocationQueryListActivity screen = locationQuery(25);
		ListView list = (ListView) screen.findViewById(R.id.location_listview);
		// Row 1 is the user with the fixes. Row 2 belongs to a user with no fix and shows the
		// placeholder text.
		View lisi = rows(list).getView(1, null, list);
		assertEquals("李四", text(lisi, R.id.name_text));
		assertEquals("东三环中路1号", text(lisi, R.id.address_text));
		assertEquals("距离我71.8米", text(lisi, R.id.distance_text));
		assertEquals("暂无位置信息", text(rows(list).getView(2, null, list), R.id.address_text));
		// Scrolling to the end loads the rest of the users: 4 more, for 29 in all.
		scrollToEnd(list);
		shows(screen, R.id.location_listview, 29);

		screen.findViewById(R.id.contact_search).performClick();
		// Picking a department and a user limits the list to that user and writes the name into
		// the search field.
		pick(screen, "销售部", "李四");
		shows(screen, R.id.location_listview, 1);
		assertEquals("李四", text(screen, R.id.contact_search));
		assertEquals("东三环中路1号", text(rows(list).getView(0, null, list), R.id.address_text));
	}

	@Test
	public void aRefreshShowsTheNewPositionsAndPagesAgain() throws Exception {
		colleagues();
		LocationQueryListActivity screen = locationQuery(25);
		final ListView list = (ListView) screen.findViewById(R.id.location_listview);
		scrollToEnd(list);
		shows(screen, R.id.location_listview, 29);

		fix(2, "2026-01-05 10:00:00", 39.92, 116.47, "国贸桥");
		// The refresh starts again from the first page of 25 rows, with the 10:00 fix now on row
		// 1, and scrolling again brings the count back to 29.
		screen.findViewById(R.id.titleRight).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 25 && "国贸桥".equals(text(rows(list).getView(1, null, list), R.id.address_text));
			}
		});
		scrollToEnd(list);
		shows(screen, R.id.location_listview, 29);
	}

	@Test
	public void aColleagueAskedForTheirPositionNowAnswersWithANotificationThatShowsIt() throws Exception {
		LocationQueryListActivity screen = locationQuery(3);
		startService();
		ListView list = (ListView) screen.findViewById(R.id.location_listview);
		// Action 1 asks the colleague for their position now. Without a socket open for the
		// colleague, the request fails.
		act(list, 1, 1);
		settled();
		assertEquals("定位请求发送失败", ShadowToast.getTextOfLatestToast()); // 李四 is not online

		// The socket hub signs a client in by its mobile and secret key, so the key is set on the
		// user before the raw socket authenticates.
		server.find("users", "mobile", "13800000002").put("secretkey", "k2");
		final Socket lisi = new Socket("127.0.0.1", server.db.getInt("socket_port"));
		// A message on the socket ends with the marker eof.
		lisi.getOutputStream().write("{type:'AUTH',mobile:'13800000002',secretkey:'k2'}eof".getBytes("UTF-8"));
		// Both sides must be online before the request is sent again; otherwise the hub would
		// refuse it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SocketHub.online(server, "13800000002") && SocketHub.online(server, ME);
			}
		});
		act(list, 1, 1);
		settled();
		assertEquals("定位请求发送成功", ShadowToast.getTextOfLatestToast());
		final InputStream in = lisi.getInputStream();
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Only the bytes already available are read, so the check never blocks; waitFor
				// calls it again until the request has arrived.
				while (in.available() > 0) {
					got.write(in.read());
				}
				return got.toString("UTF-8").contains("\"IMLOCATE\"");
			}
		});
		// The pushed request names the asker's mobile, which the reply uses as its to field.
		assertTrue(got.toString("UTF-8"), got.toString("UTF-8").contains("\"mobile\":\"" + ME + "\""));

		// 李四's service answers with the fix it takes.
		String reply = "{mobile:'13800000002',secretkey:'k2',type:'IMLOCATE_REPLY',to:'" + ME + "',data:{username:'李四',"
				+ "time:'2026-01-05 09:00:00',address:'东三环中路1号',lng:116.4642,lat:39.9148,radius:20,locType:'BD'}}";
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/socket/sendmsg").openConnection();
		http.setDoOutput(true);
		// The reply goes through the hub's HTTP endpoint as a form field named msg. The hub passes
		// it on to the asker's socket.
		http.getOutputStream().write(("msg=" + URLEncoder.encode(reply, "UTF-8")).getBytes("UTF-8"));
		assertEquals(200, http.getResponseCode());
		lisi.close();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !notifications().isEmpty();
			}
		});
		List<Notification> shown = notifications();
		// The last notification's content intent is opened directly, as a tap on it would open it.
		Intent open = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
		ImLocateReplyMapActivity replyScreen = open(ImLocateReplyMapActivity.class, open);
		assertEquals("姓名：李四", text(replyScreen, R.id.nameView));
		assertEquals("地址：东三环中路1号", text(replyScreen, R.id.addressView));
		assertEquals("经度：116.4642", text(replyScreen, R.id.lngView));
	}
}
