/*
 * Tests office notices: user 3 composing one in NotifySendActivity for colleagues picked by
 * department, and a notice pushed to user 1 arriving as a notification whose intent opens
 * NoticeListActivity. Reading a notice is checked three ways: the status of the static
 * NoticeListActivity.item, the server's readers list, and the status the next load returns.
 * Notices are found in the server table at index 1, after the system notice at index 0.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

/** The office notices: NoticeListActivity, which only a pushed notice's notification opens, and NotifySendActivity. */
public class NoticeListActivityTest extends OfficeTestCase {

	@Test
	public void aManagerPublishesANoticeToColleaguesPickedFromTheDepartments() throws Exception {
		// the list screen, opened as WindowsUtil.goNotifyListActivity would
		WindowsUtil.getInstance().goNotifyListActivity(signIn("13800000003"));
		NoticeListActivity list = settled(next(NoticeListActivity.class));
		list.findViewById(R.id.titleRight).performClick();
		popup().findViewById(R.id.add_layout).performClick();
		final NotifySendActivity send = next(NotifySendActivity.class);
		send.findViewById(R.id.submit_btn).performClick();
		// With no title or content the submit does nothing and the screen stays open.
		assertFalse(send.isFinishing());
		((EditText) send.findViewById(R.id.title_edit)).setText("周五例会");
		((EditText) send.findViewById(R.id.content_edit)).setText("周五下午三点开会");
		send.findViewById(R.id.user_layout).performClick();
		pick(send, "销售部", "张三", "李四");
		// The summary lists both picks, in either order.
		assertTrue(((TextView) send.findViewById(R.id.users_text)).getText().toString().matches("张三,李四|李四,张三"));
		send.findViewById(R.id.submit_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return send.isFinishing();
			}
		});
		JSONObject kept = server.table("notices").getJSONObject(1);
		assertEquals("周五例会", StubServer.unb64(kept.getString("title")));
		assertEquals("王五", kept.getString("userName"));
		// Recipients are stored by user id, 1 and 2, while the sender is stored by name.
		assertEquals("[{\"userId\":1},{\"userId\":2}]", kept.getJSONArray("users").toString());
	}

	@Test
	public void aPushedNoticeIsListedAndOpeningItReadsIt() throws Exception {
		signInOnline("13800000001");
		// User 3 sends to user 1 only; user 1 is signed in online, so a notification follows.
		as("13800000003", "/office/submitnotice", new JSONObject().put("title", StubServer.b64("放假通知")).put("content", StubServer.b64("五一放假三天"))
				.put("depts", "").put("users", "1").put("is_selected_all", false));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().size() == 1;
			}
		});
		Intent opens = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		NoticeListActivity screen = settled(open(NoticeListActivity.class, opens));
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitRows(list, 2); // with the system notice of the sync
		assertEquals("放假通知", text(row(list, 0), R.id.title_text));
		assertEquals("王五", text(row(list, 0), R.id.cuser_text));
		row(list, 0).performClick();
		// Opening a row counts as done once the static item turns Y; the popup then shows the
		// poster and content.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Y".equals(NoticeListActivity.item.getStatus());
			}
		});
		assertEquals("[1]", server.table("notices").getJSONObject(1).getJSONArray("readers").toString());
		assertEquals("王五发布于", text(popup(), R.id.createuser_text).substring(0, 5));
		assertEquals("五一放假三天", text(popup(), R.id.content_text));
		// the next load answers it read
		assertEquals("Y", as("13800000001", "/office/loadnotice", new JSONObject()).getJSONArray("data").getJSONObject(1).getString("status"));
		// a tap on the detail closes it
		popup().findViewById(R.id.notify_detail_layout).performClick();
		// Tapping the detail closes the popup window.
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}
}
