/*
 * Writes a visit note for a customer's contact through the screens, then checks both the server's
 * customer row and the customer detail. The customer and contact are taken from the server's
 * customers table rather than fixed, so the test holds for any starting data that has a customer
 * of user 1 with at least one contact. Names are stored in b64 form on the server and compared
 * after unb64.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvotia.wqgj.vo.CustomerContactVO;
import com.velvotia.wqgj.vo.CustomerVO;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

public class VisitAddActivityTest extends VisitTestCase {

	@Test
	public void aVisitNoteForAContactIsSentAndShowsOnTheCustomersDetail() throws Exception {
		// A customer of 张三's with a contact, as the customers' starting data has it.
		JSONObject customer = null;
		JSONArray all = server.table("customers");
		// The loop stops at the first customer of user 1 that has a contact.
		for (int i = 0; customer == null && i < all.length(); i++) {
			if (all.getJSONObject(i).getLong("userId") == 1 && all.getJSONObject(i).getJSONArray("linkmans").length() > 0) {
				customer = all.getJSONObject(i);
			}
		}
		final String name = StubServer.unb64(customer.getString("name"));
		JSONObject linkman = customer.getJSONArray("linkmans").getJSONObject(0);
		String contact = StubServer.unb64(linkman.getString("name"));
		// The note count before adding lets the later checks expect exactly one more.
		int before = customer.getJSONArray("vcontentvo").length();

		CustomerActivity customers = (CustomerActivity) openTile("13800000001", "recommend_tab", "MY_CUSTOMER");
		final ListView list = (ListView) customers.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// The row is matched by the decoded name, since the list shows names as read, not in b64
		// form.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((CustomerVO) list.getAdapter().getItem(i)).getName())) {
				tapItem(list, i);
			}
		}
		CustomerDetailedActivity detail = next(CustomerDetailedActivity.class);
		final ListView notes = (ListView) detail.findViewById(R.id.visitListview);
		assertEquals(before, notes.getAdapter().getCount());

		detail.findViewById(R.id.add_btn).performClick();
		final VisitAddActivity add = next(VisitAddActivity.class);
		add.findViewById(R.id.contact_name).performClick();
		CustomerContactActivity contacts = next(CustomerContactActivity.class);
		ListView men = (ListView) contacts.findViewById(R.id.listview);
		for (int i = 0; i < men.getAdapter().getCount(); i++) {
			if (contact.equals(((CustomerContactVO) men.getAdapter().getItem(i)).getName())) {
				tapItem(men, i);
			}
		}
		handBack(contacts, add);
		// After the pick, the chosen contact's name must show on the note form.
		assertEquals(contact, text(add, R.id.contact_name));
		((EditText) add.findViewById(R.id.content)).setText("新品已上架");
		add.findViewById(R.id.submit).performClick();
		// The form closes only once the server has taken the note.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});

		// The note lands at the end of the customer's vcontentvo array, read from the same object
		// that was counted before the send.
		JSONArray kept = customer.getJSONArray("vcontentvo");
		JSONObject note = kept.getJSONObject(kept.length() - 1);
		assertEquals("新品已上架", StubServer.unb64(note.getString("content")));
		assertEquals(linkman.getLong("id"), note.getLong("linkmanId"));
		assertEquals(contact, StubServer.unb64(note.getString("linkmanName")));

		// The detail was behind the form, so onResume is called by hand to make it reload its
		// notes.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		assertEquals(before + 1, notes.getAdapter().getCount());
		// The new note is listed first, with a line naming the user and the contact.
		assertEquals("新品已上架", rowText(notes, 0, R.id.content_text));
		assertEquals("张三 拜访 " + contact, rowText(notes, 0, R.id.name_text));
	}
}
