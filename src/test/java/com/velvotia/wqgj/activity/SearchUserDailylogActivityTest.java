/*
 * Tests the subordinate picker and the history of a chosen user. A manager sees the users of the
 * departments below, can filter them by name and clear the filter, and picking one opens a history
 * that shows 25 rows and then 30 after loading more. A user with no department below sees an empty
 * list.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SearchUserDailylogActivityTest extends DailylogTestCase {

	@Test
	public void aManagerPicksASubordinateAndPagesThroughTheirHistory() throws Exception {
		// 29 daily entries for user 1 and one for user 2, more than the first page of 25 rows
		// holds.
		for (int d = 2; d <= 30; d++) {
			day(1, String.format("2026-11-%02d", d));
		}
		day(2, "2026-12-02");
		open("13800000003", "recommend_tab", "MY_PATROL", DailylogActivity.class).findViewById(R.id.user_search_btn).performClick();
		SubordinateActivity pick = settled(next(SubordinateActivity.class));
		ListView users = loaded((ListView) pick.findViewById(R.id.listview));
		assertEquals(2, count(users)); // the users of the departments below the manager's
		assertEquals("张三", text(row(users, 0), R.id.nameText));
		assertEquals("销售部(业务员)", text(row(users, 0), R.id.infoText));
		((EditText) pick.findViewById(R.id.searchEdit)).setText("李");
		pick.findViewById(R.id.searchBtn).performClick();
		settled(pick);
		assertEquals("李四", text(row(users, 0), R.id.nameText));
		assertEquals(1, count(users));
		((EditText) pick.findViewById(R.id.searchEdit)).setText("");
		pick.findViewById(R.id.searchBtn).performClick();
		item(settled(users), 0);

		SearchUserDailylogActivity search = settled(next(SearchUserDailylogActivity.class));
		final ListView history = loaded((ListView) search.findViewById(R.id.listview));
		// The first page holds 25 rows, newest first.
		assertEquals(25, count(history));
		assertEquals("2026年11月30日（星期一）", text(row(history, 0), R.id.timeText));
		more(history).performClick();
		// The next page loads on a worker, so the test waits until 30 rows are listed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(history) == 30;
			}
		});
		assertEquals("2026年12月01日（星期二）", text(row(history, 29), R.id.timeText));
	}

	@Test
	public void aUserWithNoDepartmentBelowHasNoSubordinates() throws Exception {
		open("13800000001", "group_tab", "MY_PATROL", DailylogActivity.class).findViewById(R.id.user_search_btn).performClick();
		ListView users = loaded((ListView) settled(next(SubordinateActivity.class)).findViewById(R.id.listview));
		assertEquals(0, count(users));
	}
}
