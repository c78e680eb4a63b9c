/*
 * Tests the notice list behind the qa tab's MY_NOTICE tile: paging twenty at a time with a more
 * footer, searching, the detail page shown in a WebView, and replies. notice() writes rows
 * straight into the server's notices table; one system notice is already there, which is why the
 * counts run one past the rows added. The detail's private views are reached with
 * ReflectionHelpers.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.setting.Setting;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

public class NoticeActivityTest extends OfficeTestCase {

	/** A notice to everyone, as /office/submitnotice keeps it. */
	private JSONObject notice(String title, String content) throws Exception {
		// The row is encoded with StubServer.b64, posted by user 3 with status N, and add returns
		// it as stored, with the id the reply test reads.
		return server.add("notices", new JSONObject().put("title", StubServer.b64(title)).put("content", StubServer.b64(content))
				.put("createdate", "2024-05-06 09:00:00").put("userName", "王五").put("status", "N").put("userId", 3));
	}

	@Test
	public void noticesPageOnAndAreSearched() throws Exception {
		for (int i = 1; i <= 21; i++) {
			notice("例会" + i, "周一例会");
		}
		NoticeActivity screen = open("13800000001", "qa_tab", "MY_NOTICE", NoticeActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// 21 added plus the system notice make 22, but a page holds 20, last added first, so row 0
		// is number 21.
		waitRows(list, 20);
		assertEquals("【企业】例会21", text(row(list, 0), R.id.title_text));
		// The footer loads the other 2, the system notice comes last, and the footer hides once
		// nothing is left.
		more(list).performClick();
		waitRows(settled(list), 22);
		assertEquals("【系统】系统升级通知", text(row(list, 21), R.id.title_text));
		assertEquals(View.GONE, more(list).getVisibility());

		((EditText) screen.findViewById(R.id.searchEdit)).setText("升级");
		screen.findViewById(R.id.searchBtn).performClick();
		// The search word is found only in the system notice, leaving one row.
		waitRows(settled(list), 1);
		assertEquals("本周六22:00至24:00系统升级，期间暂停使用。", text(row(list, 0), R.id.content_text));
	}

	@Test
	public void aNoticeShowsItsPageAndItsRepliesAndTakesAReply() throws Exception {
		long id = notice("五一放假", "五一放假三天").getLong("id");
		for (int i = 1; i <= 20; i++) {
			server.add("notice_replies", new JSONObject().put("notice_id", id).put("reply_content", StubServer.b64("收到" + i))
					.put("reply_date", "2024-05-06 10:00:00").put("user_name", StubServer.b64("李四")).put("user_topImg", ""));
		}
		NoticeActivity notices = open("13800000001", "qa_tab", "MY_NOTICE", NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.listview);
		waitRows(list, 2);
		row(list, 0).performClick();
		final NotifydetailActivity detail = settled(next(NotifydetailActivity.class));
		// The reply counter shows all 20 stored replies before the reply list is opened.
		assertEquals("回复(20)", text(detail.getWindow().getDecorView(), R.id.reply_text));
		// the page is the notice's, served by the stand-in; showing it reads the notice
		String url = shadowOf((WebView) ReflectionHelpers.getField(detail, "contentWebView")).getLastLoadedUrl();
		assertTrue(url.startsWith(Setting.getUser().getFileServerUri()));
		// The page comes from the user's file server address and holds the notice content; showing
		// it records user 1 as the only reader.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("五一放假三天"));
		assertEquals("[1]", server.find("notices", "id", id).getJSONArray("readers").toString());

		detail.findViewById(R.id.reply_text).performClick();
		final ListView replies = (ListView) ReflectionHelpers.getField(detail, "replyListview");
		// The reply list's first page holds 20, so the 21st reply arrives only after more.
		waitRows(settled(replies), 20);
		ReflectionHelpers.<View>getField(detail, "reply_content_edit").performClick();
		NoticereplysubmitActivity reply = next(NoticereplysubmitActivity.class);
		((EditText) reply.findViewById(R.id.reply_content_edit)).setText("收到，谢谢");
		reply.findViewById(R.id.submit_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A new reply is listed first.
				return text(row(replies, 0), R.id.reply_content_text).equals("收到，谢谢");
			}
		});
		assertEquals("回复(21)", text(detail.getWindow().getDecorView(), R.id.reply_text));
		JSONArray kept = server.table("notice_replies");
		// Stored as the 21st row, index 20, of the replies table.
		assertEquals("收到，谢谢", StubServer.unb64(kept.getJSONObject(20).getString("reply_content")));
		assertEquals("张三回复于", text(row(replies, 0), R.id.user_time_view).substring(0, 5));
		more(replies).performClick();
		waitRows(settled(replies), 21);
		// After more, the oldest reply is last, at index 20.
		assertEquals("收到1", text(row(replies, 20), R.id.reply_content_text));
	}

	@Test
	public void aSearchWithNoMatchEmptiesTheList() throws Exception {
		NoticeActivity screen = open("13800000001", "qa_tab", "MY_NOTICE", NoticeActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitRows(list, 1);
		type(screen, R.id.searchEdit, "无此通知");
		screen.findViewById(R.id.searchBtn).performClick();
		settled();
		// A search with no match must clear the list rather than keep the old rows.
		assertEquals(0, count(list));
	}

	@Test
	public void anEmptyReplyCannotBeSubmitted() throws Exception {
		tap(open("13800000001", "qa_tab", "MY_NOTICE", NoticeActivity.class), "【系统】系统升级通知");
		NotifydetailActivity detail = settled(next(NotifydetailActivity.class));
		ReflectionHelpers.<View>getField(detail, "reply_content_edit").performClick();
		// The submit button starts disabled while the reply text is empty.
		assertFalse(next(NoticereplysubmitActivity.class).findViewById(R.id.submit_btn).isEnabled());
	}
}
