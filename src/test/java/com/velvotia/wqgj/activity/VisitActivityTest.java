/*
 * Checks the visit hub and its lists for users 1 and 2, with visits seeded through the base
 * class's visit helper. The hub shows pending and reported counts. The pending screen splits tasks
 * given to the user from the user's own plans, and the finished screen loads its rows page by
 * page. Lists fill asynchronously, so each check polls with waitFor rather than reading right
 * after a tap.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class VisitActivityTest extends VisitTestCase {

	@Test
	public void hubCountsAndPendingTabsListTasksGivenToMeAndMyOwnPlans() throws Exception {
		VisitActivity hub = (VisitActivity) openTile("13800000001", "group_tab", "MY_VISIT");
		// Two are pending, one task given and one own plan, and one is already reported.
		assertEquals("2", text(hub, R.id.pending_number));
		assertEquals("1", text(hub, R.id.has_been_reported_number));

		hub.findViewById(R.id.pending_btn).performClick();
		VisitPendingActivity pending = next(VisitPendingActivity.class);
		final ListView list = (ListView) pending.findViewById(R.id.visit_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals("下达的任务(1)", text(pending, R.id.visit_task_btn));
		assertEquals("制定的计划(1)", text(pending, R.id.visit_plan_btn));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("巡查东门超市", rowText(list, 0, R.id.title_text));

		pending.findViewById(R.id.visit_plan_btn).performClick();
		// Switching tabs reuses the same list view, so the wait is on its first row's title rather
		// than on the adapter.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "回访新华书店".equals(rowText(list, 0, R.id.title_text));
			}
		});
		assertEquals("拜访时间：2026-12-10 至 2026-12-20", rowText(list, 0, R.id.visit_time_text));
	}

	@Test
	public void pendingTabCountsFollowTheFirstServerSync() throws Exception {
		// 李四 has no visits at sign-in; a manager then gives him a task.
		VisitActivity hub = (VisitActivity) openTile("13800000002", "group_tab", "MY_VISIT");
		// The task is added after the hub has loaded, so the pending screen counts it only after
		// its own sync with the server.
		visit(2, "检查新店开业", "false", "T", "2026-12-14 09:00:00");
		hub.findViewById(R.id.pending_btn).performClick();
		final VisitPendingActivity pending = next(VisitPendingActivity.class);
		final ListView list = (ListView) pending.findViewById(R.id.visit_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("下达的任务(1)", text(pending, R.id.visit_task_btn));
	}

	@Test
	public void finishedVisitsLoadTwentyFiveAtATimeAndAPullResyncs() throws Exception {
		for (int i = 1; i <= 30; i++) {
			// Thirty finished visits plus the one seeded before give 31 on the hub.
			visit(1, "完成的拜访" + i, "true", "P", String.format("2026-10-%02d 10:00:00", i));
		}
		VisitActivity hub = (VisitActivity) openTile("13800000001", "group_tab", "MY_VISIT");
		assertEquals("31", text(hub, R.id.has_been_reported_number));
		hub.findViewById(R.id.finish_btn).performClick();
		final VisitFinishedActivity finished = next(VisitFinishedActivity.class);
		final ListView list = (ListView) finished.findViewById(R.id.listview);
		// The first page stops at 25 of the 31.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != null && rows(list).getCount() == 25;
			}
		});
		// The seeded visit, not one of the thirty added here, heads the first page.
		assertEquals("拜访华联超市", rowText(list, 0, R.id.title_text));

		visit(1, "刚完成的拜访", "true", "P", "2026-12-15 10:00:00");
		// A pull reloads from the server. The page still holds 25, but the newest visit now leads.
		pull(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 25 && "刚完成的拜访".equals(rowText(list, 0, R.id.title_text));
			}
		});

		// Scrolled to the end, the next page joins the list.
		scrollToEnd(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 32 is the 31 earlier visits plus the new one, so the rest have joined after the
				// first 25.
				return rows(list).getCount() == 32;
			}
		});
	}
}
