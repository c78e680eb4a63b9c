/*
 * Drives the address book's contacts and favourites tabs as user 13800000001. Searching narrows
 * the three colleagues, and clearing the search restores them. A user added on the server appears
 * after a titleRight refresh. A row's popup starts a call and an SMS to that number and adds a
 * favourite, which the favourites tab then removes again.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The colleagues and favourites tabs of the address book. */
public class ContactActivityTest extends OfficeTestCase {

	@Test
	public void colleaguesAreSearchedCalledTextedAndKeptAsFavourites() throws Exception {
		AddressBookActivity book = open("13800000001", "qa_tab", "MY_CONTACT", AddressBookActivity.class);
		ContactActivity contacts = (ContactActivity) tab(book, "contact_tab");
		ListView list = (ListView) contacts.findViewById(R.id.contact_listview);
		waitRows(list, 3);
		EditText search = (EditText) contacts.findViewById(R.id.contact_search);
		search.setText("李");
		waitRows(list, 1);
		search.setText("");
		waitRows(list, 3);
		assertEquals("张三", text(row(list, 0), R.id.name_text));

		// a colleague who joined shows after a refresh from the server
		server.table("users").put(new JSONObject().put("id", 4).put("mobile", "13800000004").put("password", "123456").put("name", "赵六")
				.put("namePinyin", "zhaoliu").put("dept_id", 2).put("role_name", "业务员").put("usable_version", new JSONArray()).put("company_id", 1));
		// The new user was put straight into the server's users table, so only this refresh can
		// bring it into the list, raising the rows from 3 to 4.
		contacts.findViewById(R.id.titleRight).performClick();
		waitRows(settled(list), 4);

		row(list, 1).performClick();
		popup().findViewById(R.id.call_text).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13800000002", call.getAction() + " " + call.getDataString());
		popup().findViewById(R.id.sendMsg_text).performClick();
		assertEquals("smsto:13800000002", shadowOf(app).getNextStartedActivity().getDataString());
		popup().findViewById(R.id.collect_text).performClick();
		assertEquals("已添加收藏", ShadowToast.getTextOfLatestToast());

		ContactCollectActivity favourites = (ContactCollectActivity) tab(book, "favorite_tab");
		ListView kept = (ListView) favourites.findViewById(R.id.contact_listview);
		waitRows(kept, 1);
		row(kept, 0).performClick();
		popup().findViewById(R.id.collect_text).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		// Removing the favourite drops its row from the favourites list at once, leaving none.
		assertEquals(0, count(kept));
	}
}
