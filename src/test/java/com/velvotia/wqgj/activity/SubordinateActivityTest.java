/*
 * Seeds fifty extra users in department 2 and checks that the subordinates list, opened from the
 * promotion screen by user 3, shows them a page at a time and opens a subordinate's promotion
 * history.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SubordinateActivityTest extends OfficeTestCase {

	@Test
	public void subordinatesPageOnAndOpenTheirPromotionHistory() throws Exception {
		// Ids 10 to 59 make 50 users. With the users already in department 2, the list holds 52,
		// and its first page shows 50.
		for (int i = 10; i < 60; i++) {
			server.table("users").put(new JSONObject().put("id", i).put("mobile", "139000000" + i).put("password", "123456").put("name", "员工" + i)
					.put("namePinyin", "yuangong").put("dept_id", 2).put("role_name", "业务员").put("usable_version", new JSONArray()).put("company_id", 1));
		}
		open("13800000003", "recommend_tab", "MY_ACTUPLOAD", PromotionMainActivity.class).findViewById(R.id.user_search_btn).performClick();
		SubordinateActivity screen = settled(next(SubordinateActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitRows(list, 50);
		// The more footer loads the remaining 2 and then hides, since nothing is left.
		more(list).performClick();
		waitRows(settled(list), 52);
		assertEquals(View.GONE, more(list).getVisibility());
		assertEquals("员工59", text(row(list, 51), R.id.nameText));
		// The click is sent with position 52 for row 51, and the history screen receives that
		// row's user, id 59.
		list.performItemClick(row(list, 51), 52, 0);
		assertEquals(59L, next(PromotionHistoryActivity.class).getIntent().getLongExtra("user_id", 0));
	}
}
