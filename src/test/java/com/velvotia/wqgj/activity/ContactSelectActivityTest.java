/*
 * Exercises the colleague picker in single-choice mode, opened as the apply form opens it. The
 * whole list is searched, a department is opened, and choosing oneself is refused with a toast.
 * Choosing another colleague finishes with result code 9 and that ContactVO in contact_item. A
 * second test adds colleagues on the server to check that paging and switching tabs never list
 * anyone twice.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.vo.ContactVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The colleague picker other screens start for one colleague (is_radio) or several. */
public class ContactSelectActivityTest extends OfficeTestCase {

	/** Signs in 13800000001 and opens the one-colleague picker as the apply form starts it. */
	private ContactSelectActivity openPicker() throws Exception {
		signIn("13800000001");
		Intent request = new Intent(app, ContactSelectActivity.class).putExtra("is_radio", true).putExtra("from", "Apply");
		return open(ContactSelectActivity.class, request);
	}

	/** Switches the picker to the departments or the whole list through its title menu. */
	private void show(ContactSelectActivity picker, int list) {
		picker.findViewById(R.id.titleRight).performClick();
		popup().findViewById(list).performClick();
	}

	@Test
	public void oneColleagueIsPickedFromTheDepartmentsAndTheWholeListIsSearched() throws Exception {
		ContactSelectActivity picker = openPicker();
		show(picker, R.id.all_text);
		// The list and search box are read by reflection from the activity's fields of those
		// names.
		ListView all = ReflectionHelpers.getField(picker, "contact_listview");
		waitRows(all, 3);
		EditText search = ReflectionHelpers.getField(picker, "contact_search");
		search.setText("王");
		waitRows(all, 1);
		search.setText("");
		waitRows(all, 3);
		assertEquals("张三", text(row(all, 0), R.id.name_text));

		show(picker, R.id.dept_text);
		tap(picker, "销售部");
		tap(picker, "张三");
		assertEquals("不能选择自己", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		tap(picker, "李四");
		assertEquals(9, shadowOf(picker).getResultCode());
		assertEquals("13800000002", ((ContactVO) shadowOf(picker).getResultIntent().getSerializableExtra("contact_item")).getMobile());
	}

	@Test
	public void theWholeListShowsEachColleagueOnceAfterPagingAndSwitchingTabs() throws Exception {
		// The 52 added users, ids 10 to 61, plus the three existing ones make 55, which is more
		// than the first page of 50 awaited below.
		for (int i = 10; i < 62; i++) {
			server.table("users").put(new JSONObject().put("id", i).put("mobile", "139000000" + i).put("password", "123456").put("name", "同事" + i)
					.put("namePinyin", "tongshi" + i).put("dept_id", 2).put("role_name", "业务员").put("usable_version", new JSONArray()).put("company_id", 1));
		}
		ContactSelectActivity picker = openPicker();
		show(picker, R.id.all_text);
		ListView all = ReflectionHelpers.getField(picker, "contact_listview");
		waitRows(all, 50);
		scrollToEnd(all);
		// Scrolling to the end loads the next page, which adds the remaining 5 rows for 55.
		waitRows(all, 55);

		show(picker, R.id.dept_text);
		settled();
		show(picker, R.id.all_text);
		// Back on the whole list, 50 rows again shows it restarted from the first page instead of
		// keeping or doubling the earlier rows.
		waitRows(all, 50);
	}
}
