package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.service.MessageService;
import com.velvotia.wqgj.vo.MessageVO;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

public class ChatActivityTest extends OfficeTestCase {

	/** Waits till the chat shows its stored messages. */
	private static ListView messages(ChatActivity chat) throws Exception {
		final ListView list = (ListView) chat.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != null;
			}
		});
		return list;
	}

	/** Waits till the stand-in holds this many messages and the chat has stored them as answered. */
	private void sent(final String usersKey, final int messages) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.table("messages").length() == messages && new MessageService(app).getMessageList(usersKey).size() == messages;
			}
		});
	}

	/** 张三 opens a chat with 李四 from the address book's contacts. */
	private ChatActivity chatWithLisi() throws Exception {
		AddressBookActivity book = tile(signInOnline("13800000001"), "qa_tab", "MY_CONTACT", AddressBookActivity.class);
		ListView contacts = (ListView) tab(book, "contact_tab").findViewById(R.id.contact_listview);
		waitRows(contacts, 3);
		row(contacts, 1).performClick();
		popup().findViewById(R.id.im_text).performClick();
		return next(ChatActivity.class);
	}

	@Test
	public void aChatWithAColleagueCarriesTextAndFacesBothWays() throws Exception {
		ChatActivity chat = chatWithLisi();
		Socket lisi = connect("13800000002");
		assertEquals("李四", ((TextView) chat.findViewById(R.id.titleText)).getText().toString());
		ListView list = messages(chat);

		EditText edit = (EditText) chat.findViewById(R.id.et_content);
		edit.setText("你好");
		edit.setSelection(2);
		chat.findViewById(R.id.more_btn).performClick();
		popup().findViewById(R.id.face_text).performClick();
		GridView faces = (GridView) chat.findViewById(R.id.pub_faces);
		assertEquals(View.VISIBLE, faces.getVisibility());
		faces.performItemClick(faces.getAdapter().getView(3, null, faces), 3, faces.getAdapter().getItemId(3));
		chat.findViewById(R.id.btn_send).performClick();
		sent("1,2,0|0", 1);
		JSONObject got = received(lisi, "MESSAGE_NEW");
		lisi.close();
		assertEquals("你好[face3]", StubServer.unb64(got.getString("content")));
		assertEquals("张三", StubServer.unb64(got.getString("groupname")));
		assertEquals("1,2,0|0", got.getString("usersKey"));
		assertEquals("Y", new MessageService(app).getMessageList("1,2,0|0").get(0).getSendStatus());
		TextView shown = (TextView) row(list, 0).findViewById(R.id.tv_content);
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);

		// the answer arrives in the open chat
		as("13800000002", "/message/sendMsg", new JSONObject().put("type", "TEXT").put("usersKey", "1,2,0|0")
				.put("groupname", StubServer.b64("张三")).put("content", StubServer.b64("收到")).put("length", 0));
		waitRows(list, 2);
		assertEquals("李四:", text(row(list, 1), R.id.username_text));
		assertEquals("收到", text(row(list, 1), R.id.tv_content));
		assertEquals(0, notifications().size());
	}

	@Test
	public void aVoiceReceivedInTheOpenChatIsReadOncePlayed() throws Exception {
		ListView list = messages(chatWithLisi());
		String voice = "/" + server.saveFile("v.amr", new byte[] { 1, 2, 3 });
		as("13800000002", "/message/sendMsg", new JSONObject().put("type", "VOICE").put("usersKey", "1,2,0|0")
				.put("groupname", StubServer.b64("张三")).put("content", StubServer.b64(voice)).put("length", 2));
		waitRows(list, 1);
		assertEquals("N", new MessageService(app).getMessageList("1,2,0|0").get(0).getReadStatus());
		row(list, 0).findViewById(R.id.tv_content).performClick();
		assertEquals("Y", new MessageService(app).getMessageList("1,2,0|0").get(0).getReadStatus());
	}

	@Test
	public void anImageAndAVoiceGoUpAsFiles() throws Exception {
		AddressBookActivity book = open("13800000001", "qa_tab", "MY_CONTACT", AddressBookActivity.class);
		Activity depts = settled(tab(book, "dept_tab"));
		tap(depts, "王五");
		popup().findViewById(R.id.im_text).performClick();
		ChatActivity chat = next(ChatActivity.class);
		ListView list = messages(chat);

		chat.findViewById(R.id.more_btn).performClick();
		popup().findViewById(R.id.albums_text).performClick();
		album(chat);
		sent("1,3,0|0", 1);
		JSONObject image = server.table("messages").getJSONObject(0);
		assertEquals("IMAGE", image.getString("type"));
		assertEquals("1,3,0|0", image.getString("usersKey"));
		InputStream file = new URL(server.url() + "/files/" + StubServer.unb64(image.getString("content"))).openStream();
		assertTrue(file.read() >= 0);

		// hold the speak button a second
		chat.findViewById(R.id.change_btn).performClick();
		View speak = chat.findViewById(R.id.speak_message_btn);
		long down = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(1100);
		speak.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
		sent("1,3,0|0", 2);
		JSONObject voice = server.table("messages").getJSONObject(1);
		assertEquals("VOICE", voice.getString("type"));
		assertEquals(1, voice.getInt("length"));
		assertTrue(StubServer.unb64(voice.getString("content")).startsWith("/"));
		assertEquals(2, count(list));
		assertEquals("1”", text(row(list, 1), R.id.voice_length_text));
		assertArrayEquals(new String[] { "Y", "Y" }, new String[] { new MessageService(app).getMessageList("1,3,0|0").get(0).getSendStatus(),
				new MessageService(app).getMessageList("1,3,0|0").get(1).getSendStatus() });
	}

	@Test
	public void aSecondTextSentBeforeTheFirstIsAnsweredKeepsBothMessages() throws Exception {
		final CountDownLatch held = new CountDownLatch(1);
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		server.on("/message/sendMsg", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				got.add(StubServer.unb64(call.param.getString("content")));
				if (got.size() == 1) {
					held.await(15, TimeUnit.SECONDS);
				}
				return StubServer.ok(null);
			}
		});
		ChatActivity chat = chatWithLisi();
		messages(chat);
		EditText edit = (EditText) chat.findViewById(R.id.et_content);
		edit.setText("第一条");
		chat.findViewById(R.id.btn_send).performClick();
		edit.setText("第二条");
		chat.findViewById(R.id.btn_send).performClick();
		held.countDown();
		final MessageService stored = new MessageService(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<MessageVO> list = stored.getMessageList("1,2,0|0");
				return list.size() == 2 && "Y".equals(list.get(0).getSendStatus()) && "Y".equals(list.get(1).getSendStatus());
			}
		});
		assertEquals("[第一条, 第二条]", got.toString());
		assertEquals("第一条", stored.getMessageList("1,2,0|0").get(0).getContent());
		assertEquals("第二条", stored.getMessageList("1,2,0|0").get(1).getContent());
	}
}
