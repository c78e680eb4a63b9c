/*
 * Walks the department tab of the address book against the stub server. Opening a department
 * lengthens the path shown in currentDept_text and changes the list, titleLeft steps back,
 * titleRight reloads to the root, and titleLeft at the root closes the screen. The test then keeps
 * a colleague as a favourite from this tab and checks that the favourites tab opens a chat with
 * the expected usersKey.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;

/** The org chart tab of the address book. */
public class DeptActivityTest extends OfficeTestCase {

	private static String place(Activity depts) {
		return text(depts.getWindow().getDecorView(), R.id.currentDept_text);
	}

	@Test
	public void theOrgChartOpensDepartmentsAndComesBackToItsRootAfterARefresh() throws Exception {
		AddressBookActivity book = open("13800000001", "qa_tab", "MY_CONTACT", AddressBookActivity.class);
		ContactActivity.user = null; // the colleagues tab was not opened in this run of the app
		DeptActivity depts = settled((DeptActivity) tab(book, "dept_tab"));
		ListView list = (ListView) depts.findViewById(R.id.dept_listview);
		((RadioButton) book.findViewById(R.id.radio_dept)).setChecked(true);
		assertEquals("dept_tab", book.getTabHost().getCurrentTabTag());
		assertEquals("总经办", place(depts));
		assertEquals(2, count(list));
		tap(depts, "销售部");
		settled(depts);
		assertEquals("总经办->销售部", place(depts));
		assertEquals("李四", text(row(list, 1), R.id.name_text));
		depts.findViewById(R.id.titleLeft).performClick();
		settled(depts);
		// Back at the root, row 1 names a different person than it did inside the department.
		assertEquals("王五", text(row(list, 1), R.id.name_text));

		tap(depts, "销售部");
		// titleRight reloads the tree from inside a department, and the path returns to the root.
		settled(depts).findViewById(R.id.titleRight).performClick();
		settled(depts);
		assertEquals("总经办", place(depts));
		depts.findViewById(R.id.titleLeft).performClick();
		// At the root, titleLeft finishes the screen instead of stepping back.
		assertTrue(depts.isFinishing());

		// a colleague kept as favourite here is chatted with from the favourites
		tap(depts, "王五");
		popup().findViewById(R.id.collect_text).performClick();
		ContactCollectActivity favourites = (ContactCollectActivity) tab(book, "favorite_tab");
		ListView kept = (ListView) favourites.findViewById(R.id.contact_listview);
		waitRows(kept, 1);
		row(kept, 0).performClick();
		popup().findViewById(R.id.im_text).performClick();
		ChatActivity chat = next(ChatActivity.class);
		assertEquals("1,3,0|0", chat.getIntent().getStringExtra("usersKey"));
	}
}
