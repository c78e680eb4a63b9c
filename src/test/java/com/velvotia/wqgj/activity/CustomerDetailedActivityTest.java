/*
 * Checks that pushes about a shared customer become system notifications and that each
 * notification opens that customer. One user signs in online, and a colleague's requests, made
 * through as(), share the customer, add or edit its contacts, while SocketHub pushes visits
 * directly. shown(count) polls until the notification count equals count exactly, so tests raise
 * the expected count after each server action. opensTheCustomer replays a notification's saved
 * content intent into CustomerDetailedActivity and waits until the customer's name appears.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.velvotia.wqgj.service.CustomerContactService;
import com.velvotia.wqgj.service.CustomerService;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.SocketHub;
import stubserver.StubServer;

/** A customer a colleague shares arrives as a push; its notifications open that customer. */
public class CustomerDetailedActivityTest extends OfficeTestCase {

	/** 李四 shares 物美超市 with 张三, who is online. */
	private void shared() throws Exception {
		// Signing in online lets the share arrive as a push. The share below names userId 1 as its
		// recipient.
		signInOnline("13800000001");
		as("13800000002", "/custom/shareCustom", new JSONObject().put("customId", 112).put("userId", 1));
		shown(1);
	}

	private void shown(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The comparison is exact, so an extra notification keeps the wait from
				// succeeding.
				return notifications().size() == count;
			}
		});
	}

	/** 李四 saves a contact of 物美超市 (id 0: a new one); returns its server id. */
	private long linkman(long id, String name) throws Exception {
		// The name is base64-encoded as the server stores text. Id 0 asks for a new contact, and
		// any other id edits that contact.
		JSONObject p = new JSONObject().put("customId", 112).put("linkmanId", id).put("name", StubServer.b64(name));
		// All other contact fields are sent as empty strings so the request carries every key.
		for (String key : new String[] { "officeTelphone", "position", "dept", "email", "remark", "birthday", "linkmobile" }) {
			p.put(key, "");
		}
		// The reply carries the created or edited contact's id in data.server_id.
		return as("13800000002", "/custom/saveLinkman", p).getJSONObject("data").getLong("server_id");
	}

	/** Opens the notification with this title, as a tap would, and waits for 物美超市 to show. */
	private void opensTheCustomer(String title) throws Exception {
		for (Notification n : notifications()) {
			// Titles must match exactly, and the first notification with the title is the one
			// opened.
			if (title.equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
				// The shadow exposes the intent wrapped by the PendingIntent, so opening it works
				// as a tap would.
				Intent intent = shadowOf(n.contentIntent).getSavedIntent();
				final CustomerDetailedActivity detail = open(CustomerDetailedActivity.class, intent);
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return "物美超市".equals(((TextView) detail.findViewById(R.id.name)).getText().toString());
					}
				});
				return;
			}
		}
		throw new AssertionError("no notification " + title);
	}

	@Test
	public void aSharedCustomerOpensFromItsNotification() throws Exception {
		shared();
		opensTheCustomer("客户分享");
	}

	@Test
	public void aColleaguesNewContactAndVisitOpenTheSharedCustomer() throws Exception {
		shared();
		// The contact save causes a notification of its own, and the visit pushed below adds
		// another, which makes three with the share.
		long man = linkman(0, "赵六");
		SocketHub.push(server, "13800000001", "CUSTOM_VISIT_CONTENT", new JSONObject().put("id", 9901).put("customId", 112).put("userId", 2)
				.put("userName", StubServer.b64("李四")).put("createtime", "2024-05-13 10:00:00").put("linkmanId", man)
				.put("linkmanName", StubServer.b64("赵六")).put("content", StubServer.b64("面谈")));
		shown(3);
		opensTheCustomer("新增联系人");
		opensTheCustomer("客户拜访");
	}

	@Test
	public void aColleaguesContactEditChangesTheStoredContact() throws Exception {
		shared();
		long man = linkman(0, "赵六");
		// Waiting for each count before the next action keeps the add and the edit from arriving
		// out of order, so the stored name must reflect the edit.
		shown(2);
		linkman(man, "赵七");
		shown(3);
		// The edit updates the phone's stored contact under the same server id.
		assertEquals("赵七", new CustomerContactService(app).findCustomerContactByServerId(man).getName());
	}

	@Test
	public void aSharedCustomerSentAgainWithAContactLackingAFieldKeepsTheStoredCustomer() throws Exception {
		shared();
		linkman(0, "赵六");
		shown(2);
		// Removing birthday from the server's contact makes the re-shared customer arrive with a
		// contact that lacks that field.
		server.find("customers", "id", 112).getJSONArray("linkmans").getJSONObject(0).remove("birthday");
		as("13800000002", "/custom/shareCustom", new JSONObject().put("customId", 112).put("userId", 1));
		SocketHub.push(server, "13800000001", "CUSTOM_VISIT_CONTENT", new JSONObject().put("id", 9902).put("customId", 112).put("userId", 2)
				.put("userName", StubServer.b64("李四")).put("createtime", "2024-05-13 10:00:00").put("linkmanId", 0)
				.put("linkmanName", StubServer.b64("")).put("content", StubServer.b64("面谈")));
		// Waiting here lets the re-share and the visit push be handled before the store is read.
		shown(3);
		assertEquals("物美超市", new CustomerService(app).findCustomerByServerId(112L).getName());
	}
}
