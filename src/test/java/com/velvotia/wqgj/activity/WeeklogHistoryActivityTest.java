/*
 * Checks the weekly route plan history screen, both for a user's own week and for a subordinate's,
 * using DailylogTestCase helpers such as plan, open, loaded and settled. Plans are seeded before
 * the screen opens, with dates from monday, so they fall in the week the screen first shows or in
 * the week before it. history picks its path by the mobile: a number ending in 1 opens its own
 * uploads, while any other goes through the subordinate list and takes its first row. Each day row
 * holds a grid of that day's lines, which lines reads.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velvotia.wqgj.tools.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;

public class WeeklogHistoryActivityTest extends DailylogTestCase {

	/** The Monday of the week the history screen shows first, and days after it. */
	private static String monday(int plusDays) {
		Calendar cal = Calendar.getInstance();
		// week[0] is the first day of the week getWeek gives for today's year and week number.
		Date[] week = TimeUtil.getWeek(cal.get(Calendar.YEAR), cal.get(Calendar.WEEK_OF_YEAR));
		cal.setTime(week[0]);
		// plusDays may be negative: -5 and -7 below reach into the week before.
		cal.add(Calendar.DATE, plusDays);
		// Formatted as yyyy-MM-dd, the shape the day rows and the seeded plans use.
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	private WeeklogHistoryActivity history(String mobile, String tab) throws Exception {
		WeeklogMainActivity main = open(mobile, tab, "WEEKLOG", WeeklogMainActivity.class);
		// Only the last digit decides the path: 13800000001 opens its own uploads, and 13800000003
		// goes through the subordinate list.
		if (mobile.endsWith("1")) {
			main.findViewById(R.id.my_uploads_btn).performClick();
		} else {
			main.findViewById(R.id.user_search_btn).performClick();
			// The first subordinate row is picked only after that list has loaded.
			item(loaded((ListView) settled(next(SubordinateActivity.class)).findViewById(R.id.listview)), 0);
		}
		return settled(next(WeeklogHistoryActivity.class));
	}

	private static GridView lines(ListView days, int day) {
		return (GridView) row(days, day).findViewById(R.id.line_gridview);
	}

	@Test
	public void myWeekShowsEachDaysPlannedLinesAndPagesByWeek() throws Exception {
		// Two lines are planned on this Monday, and one five days before it, which lands in the
		// previous week.
		plan(1, monday(0), "东区>城东线", 3, 2, 1, 1);
		plan(1, monday(0), "西区>城西线", 1, 1, 1, 1);
		plan(1, monday(-5), "西区>城西线", 1, 1, 1, 1);
		// User 2's plan on this Tuesday must not show on user 1's screen, so that row keeps its
		// no-data text.
		plan(2, monday(1), "东区>城东线", 1, 1, 1, 1);
		WeeklogHistoryActivity screen = history("13800000001", "group_tab");
		assertEquals("我的上报", text(screen.getWindow().getDecorView(), R.id.titleText));
		final ListView days = loaded((ListView) screen.findViewById(R.id.listview));
		// One row for each day of the week, with Monday first.
		assertEquals(7, count(days));
		assertEquals(monday(0) + "(星期一)", text(row(days, 0), R.id.daynameText));
		assertEquals(2, lines(days, 0).getAdapter().getCount());
		// Item 1 of the grid is the second line planned for that Monday.
		assertEquals("西区>城西线", text(lines(days, 0).getAdapter().getView(1, null, null), R.id.line_text));
		assertEquals(View.VISIBLE, row(days, 1).findViewById(R.id.nodataText).getVisibility());

		screen.findViewById(R.id.upweekText).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The shown week has changed once row 0 names the Monday seven days earlier.
				return text(row(days, 0), R.id.daynameText).startsWith(monday(-7));
			}
		});
		// Five days before this Monday is the previous week's Wednesday, row 2, with its one line;
		// that week's Monday has no line, so its grid is hidden.
		assertEquals(1, lines(days, 2).getAdapter().getCount());
		assertEquals(View.GONE, row(days, 0).findViewById(R.id.line_gridview).getVisibility());
	}

	@Test
	public void aPlannedLineOpensWithItsTargetsShipmentsAndRemark() throws Exception {
		plan(1, monday(0), "东区>城东线", 3, 2, 1, 0);
		ListView days = loaded((ListView) history("13800000001", "group_tab").findViewById(R.id.listview));
		lines(days, 0).getAdapter().getView(0, null, null).performClick();
		WeeklogDetailActivity detail = settled(next(WeeklogDetailActivity.class));
		assertEquals("东区>城东线", text(detail.getWindow().getDecorView(), R.id.titleText));
		View targets = page(detail, 0);
		// 3 2 1 0 are the four counters passed to plan above, read from the detail's first page.
		assertEquals("3 2 1 0", text(targets, R.id.bzText) + " " + text(targets, R.id.phText) + " " + text(targets, R.id.clText)
				+ " " + text(targets, R.id.hdText));
		View goods = row((ListView) page(detail, 1).findViewById(R.id.listview), 1);
		assertEquals("绿茶500ml 500ml 6", text(goods, R.id.nameText) + " " + text(goods, R.id.modelText) + " " + text(goods, R.id.numberText));
		assertEquals("带齐陈列物料", text(page(detail, 2), R.id.remarkText));
	}

	@Test
	public void aManagerSeesTheWeekOfASubordinate() throws Exception {
		plan(1, monday(0), "东区>城东线", 3, 2, 1, 0);
		WeeklogHistoryActivity screen = history("13800000003", "recommend_tab");
		assertEquals("下属上报", text(screen.getWindow().getDecorView(), R.id.titleText));
		// Viewing a subordinate's week changes the title and hides the add button.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.titleAdd).getVisibility());
		ListView days = loaded((ListView) screen.findViewById(R.id.listview));
		assertEquals("东区>城东线", text(lines(days, 0).getAdapter().getView(0, null, null), R.id.line_text));
	}
}
