/*
 * Checks the conversation list in the address book's message tab while other users send messages
 * through the server as() posts to. A usersKey string names a conversation, and messages are read
 * back by that key through MessageService. The tests cover the list reloading, a notification when
 * the list is stopped, deleting by long press (by click and by real touch events), and naming a
 * group chat in ContactSelectActivity before ChatActivity sends to it.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.service.MessageService;

import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The conversations: the address book's first tab. */
public class MessageGroupActivityTest extends OfficeTestCase {

	/**
	 * Posts a TEXT message as another user; groupname and content are encoded with StubServer.b64
	 * as the endpoint stores them.
	 */
	private JSONObject say(String mobile, String usersKey, String group, String text) throws Exception {
		return as(mobile, "/message/sendMsg", new JSONObject().put("type", "TEXT").put("usersKey", usersKey)
				.put("groupname", StubServer.b64(group)).put("content", StubServer.b64(text)).put("length", 0));
	}

	/**
	 * Re-reads the newest dialog on every call, so after a click it returns whichever dialog was
	 * shown last.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void arrivingMessagesReloadTheListOrNotifyAndALongPressDeletes() throws Exception {
		AddressBookActivity book = tile(signInOnline("13800000001"), "qa_tab", "MY_CONTACT", AddressBookActivity.class);
		MessageGroupActivity groups = (MessageGroupActivity) tab(book, "message_tab");
		ListView list = (ListView) groups.findViewById(R.id.contact_listview);
		say("13800000002", "1,2,0|0", "张三", "在吗");
		waitRows(list, 1);
		// The row carries the sender's name rather than the groupname field sent, and the unread
		// badge counts 1.
		assertEquals("李四", text(row(list, 0), R.id.groupname_text));
		assertEquals("在吗", text(row(list, 0), R.id.last_content_text));
		assertEquals("1", text(row(list, 0), R.id.noread_img));

		// with no chat and no list open, a notification opens the list
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(groups);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(groups);
		say("13800000003", "1,3,0|0", "张三", "明天见");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().size() == 1;
			}
		});
		// The notification's pending intent must target MessageGroupActivity.
		assertEquals(MessageGroupActivity.class.getName(), shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		// Reopening the tab gives a fresh activity whose list must show both conversations.
		groups = (MessageGroupActivity) tab(book, "message_tab");
		list = (ListView) groups.findViewById(R.id.contact_listview);
		waitRows(list, 2);

		// Idling lets the list lay out its child views before one is pressed.
		idleFor(10);
		// the row on the screen, as a long press needs it in its list
		list.getChildAt(text(list.getChildAt(0), R.id.groupname_text).equals("李四") ? 0 : 1).performLongClick();
		assertTrue(dialog().isShowing());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		// Confirming removes only the pressed conversation: its stored messages are gone and the
		// other conversation keeps its one message.
		assertEquals(1, count(list));
		assertEquals(0, new MessageService(app).getMessageList("1,2,0|0").size());
		assertEquals(1, new MessageService(app).getMessageList("1,3,0|0").size());
	}

	@Test
	public void aGroupChatIsNamedAndStartedFromThePickedColleagues() throws Exception {
		AddressBookActivity book = open("13800000001", "qa_tab", "MY_CONTACT", AddressBookActivity.class);
		// The title's right button opens the contact picker.
		tab(book, "message_tab").findViewById(R.id.titleRight).performClick();
		ContactSelectActivity picker = next(ContactSelectActivity.class);
		tap(picker, "王五");
		tap(picker, "销售部");
		tap(picker, "李四");
		picker.findViewById(R.id.finishBtn).performClick();
		// The first finish shows a dialog that is dismissed with its negative button; the second
		// finish shows the one holding the private groupEdit field, whose positive button starts
		// the chat.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		picker.findViewById(R.id.finishBtn).performClick();
		((EditText) ReflectionHelpers.getField(picker, "groupEdit")).setText("销售群");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ChatActivity chat = next(ChatActivity.class);
		// The static usersKey must be 1,2,3, then digits, then |1; passing it as the message shows
		// the actual key on failure.
		assertTrue(ChatActivity.usersKey, ChatActivity.usersKey.matches("1,2,3,\\d+\\|1"));

		((EditText) chat.findViewById(R.id.et_content)).setText("下午开会");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// One row in the messages table means the send reached the server.
				return server.table("messages").length() == 1;
			}
		});
		JSONObject kept = server.table("messages").getJSONObject(0);
		assertEquals("销售群", StubServer.unb64(kept.getString("groupname")));
		// The stored message keeps the group name, creator id 1 and the same usersKey the chat
		// used.
		assertEquals(1, kept.getLong("groupcreatuser"));
		assertEquals(ChatActivity.usersKey, kept.getString("usersKey"));
	}

	@Test
	public void aLongPressByTouchAsksToDeleteWithoutOpeningTheChat() throws Exception {
		AddressBookActivity book = tile(signInOnline("13800000001"), "qa_tab", "MY_CONTACT", AddressBookActivity.class);
		MessageGroupActivity groups = (MessageGroupActivity) tab(book, "message_tab");
		ListView list = (ListView) groups.findViewById(R.id.contact_listview);
		say("13800000002", "1,2,0|0", "张三", "在吗");
		waitRows(list, 1);
		idleFor(10);
		View row = list.getChildAt(0);
		// Sends touch events as a finger would: a down, an idle past the long-press and tap
		// timeouts, then an up at the same point.
		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idleFor(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout());
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		idleFor(10);
		assertTrue(dialog().isShowing());
		// The long press must raise the delete dialog and start no chat.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
