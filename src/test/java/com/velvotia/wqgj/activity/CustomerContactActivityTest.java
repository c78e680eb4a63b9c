/*
 * Drives the customer contact list through its screens and checks both what the list shows and
 * what the server's customer record holds afterwards. Every test except the last reaches the list
 * through contacts(), so each starts from the same seeded customer, server id 111, with one
 * contact, server id 201. Most text fields on the server are base64-wrapped, so assertions decode
 * them with StubServer.unb64 before comparing; userName and type are compared as stored.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvotia.wqgj.service.CustomerContactService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class CustomerContactActivityTest extends CustomerTestCase {

	/** The contacts of 华联超市, opened from its detail. */
	private CustomerContactActivity contacts() throws Exception {
		// The click must come before next(), which returns the activity the click started.
		detail(this, openCustomers(), 0).findViewById(R.id.client_btn).performClick();
		return next(CustomerContactActivity.class);
	}

	@Test
	public void addsAndEditsAContact() throws Exception {
		CustomerContactActivity screen = contacts();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The dept cell renders the department in brackets followed by the position.
		assertEquals("[采购部]店长", text(list, 0, R.id.dept));

		screen.findViewById(R.id.titleAdd).performClick();
		CustomerContactAddActivity add = next(CustomerContactAddActivity.class);
		// An empty name is refused with a toast, and the form stays open for the fields typed
		// below.
		add.findViewById(R.id.submit).performClick();
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.name, "李采购");
		type(add, R.id.officeTelphone_code, "010");
		type(add, R.id.officeTelphone, "88887777");
		type(add, R.id.linkmobile, "13900000022");
		type(add, R.id.position, "采购");
		type(add, R.id.dept, "采购部");
		// The later assertion shows month 3 stored as 3, and day and month are not zero-padded.
		date(add, R.id.birthday, 1985, 3, 5);
		add.findViewById(R.id.submit).performClick();
		// settled lets the save's background work finish before the test checks that the form
		// closed and reads the server record.
		settled();
		assertTrue(add.isFinishing());
		// Index 1, because the new contact is appended after the existing one in the server's
		// linkmans array.
		JSONObject man = server.find("customers", "id", 111).getJSONArray("linkmans").getJSONObject(1);
		assertEquals("李采购", StubServer.unb64(man.getString("name")));
		// The app derives namePinyin from the typed name, so this checks that the romanised form
		// was sent along with it.
		assertEquals("licaigou", StubServer.unb64(man.getString("namePinyin")));
		assertEquals("1985-3-5", StubServer.unb64(man.getString("birthday")));
		assertEquals("张三", man.getString("userName"));
		// After returning, the new contact shows in row 0 although it was appended last on the
		// server, so list order differs from server order.
		back(screen);
		assertEquals(2, list.getCount());
		assertEquals("李采购", text(list, 0, R.id.name));

		// an edit survives the screen going to the background and back
		list.getAdapter().getView(1, null, list).performClick();
		CustomerContactAddActivity edit = next(CustomerContactAddActivity.class);
		assertEquals("88886666", ((EditText) edit.findViewById(R.id.officeTelphone)).getText().toString());
		type(edit, R.id.position, "总经理");
		// Pausing and resuming must not reload the stored contact over the position just typed.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
		edit.findViewById(R.id.submit).performClick();
		settled();
		// The edited contact is still at index 0 on the server, so an edit updates in place rather
		// than appending.
		assertEquals("总经理", StubServer.unb64(server.find("customers", "id", 111).getJSONArray("linkmans").getJSONObject(0).getString("position")));
		back(screen);
		assertEquals("[采购部]总经理", text(list, 1, R.id.dept));
	}

	@Test
	public void deletesAContactByLongPress() throws Exception {
		CustomerContactActivity screen = contacts();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// getChildAt returns only views the list has laid out, so the test idles first to let
		// layout happen.
		idleFor(10);
		list.getChildAt(0).performLongClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, server.find("customers", "id", 111).getJSONArray("linkmans").length());
		// A null lookup for server id 201 shows the contact was also removed from the phone's
		// local store.
		assertNull(new CustomerContactService(screen).findCustomerContactByServerId(201L));
	}

	@Test
	public void callsAContactLoggingAPhoneVisitThenTextsIt() throws Exception {
		CustomerContactActivity screen = contacts();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tel).performClick();
		// The tel button opens a chooser. Item 1 dials the office number, which is composed as
		// area code, hyphen and number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settled();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-88886666", dial.getDataString());
		// Entry 1 of the visit log is the phone visit the call recorded, tied to contact 201, with
		// the dialled number in its content.
		JSONArray notes = server.find("customers", "id", 111).getJSONArray("vcontentvo");
		assertEquals("phone", notes.getJSONObject(1).getString("type"));
		assertEquals(201, notes.getJSONObject(1).getLong("linkmanId"));
		assertEquals("电话拜访：010-88886666", StubServer.unb64(notes.getJSONObject(1).getString("content")));

		// The msg button texts the mobile number directly, with no chooser and no logged visit.
		list.getAdapter().getView(0, null, list).findViewById(R.id.msg).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000011", sms.getDataString());
	}

	@Test
	public void picksAContactForAVisitNote() throws Exception {
		// Opened from a new visit note, the contact list acts as a picker, so tapping a row
		// returns the contact instead of opening its editor.
		detail(this, openCustomers(), 0).findViewById(R.id.add_btn).performClick();
		VisitAddActivity note = next(VisitAddActivity.class);
		note.findViewById(R.id.contact_name).performClick();
		CustomerContactActivity pick = next(CustomerContactActivity.class);
		ListView list = (ListView) pick.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// handBack delivers the picker's result to the note, which fills its contact field with
		// the picked name.
		handBack(pick, note);
		assertEquals("王经理", ((EditText) note.findViewById(R.id.contact_name)).getText().toString());
	}
}
