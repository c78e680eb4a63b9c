/*
 * Follows a promotion from report to history. The seeded account reports one with two products, a
 * photo and a colleague, then finds it under 我的上报 with its detail pages. The second test seeds
 * thirty promotions for user 1 and reads them as account 13800000003 through its subordinate list.
 * It pages 25 rows at a time and then narrows by date range and by keyword.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

public class PromotionHistoryActivityTest extends OrderTestCase {

	@Test
	public void myReportedActivityIsListedWithItsPhotosAndProducts() throws Exception {
		ActivityReportActivity report = promotion();
		// Each product goes into its own section. 矿泉水550ml later shows on the uses page, and the 9
		// 苏打饼干 on the sales page.
		product(report, R.id.activityAmount, "饮料", "矿泉水550ml", "2");
		product(report, R.id.activitySales, "食品", "苏打饼干", "9");
		GridView grid = (GridView) report.findViewById(R.id.gridView);
		// Cell 0 opens the popup whose albums entry adds one photo, which the detail grid later
		// counts.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		popup().findViewById(R.id.pop_photo_albums).performClick();
		album(report);
		report.findViewById(R.id.searchView).performClick();
		pick(report, "销售部", "李四");
		report.findViewById(R.id.titleAdd).performClick();
		// Once the submit settles, the history of my reports is the next screen.
		settled(report);

		PromotionHistoryActivity history = settled(next(PromotionHistoryActivity.class));
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals("我的上报", text(history.getWindow().getDecorView(), R.id.titleText));
		assertEquals(1, count(list));
		assertEquals("参与数量：30（桌）", text(row(list, 0), R.id.partakeText));
		tapItem(list, 0);
		PromotionDetailActivity detail = settled(next(PromotionDetailActivity.class));
		View page = detail.findViewById(R.id.viewpager);
		assertEquals("活动地点：朝阳大悦城一层中庭", text(page, R.id.addressText));
		assertEquals("协同人员：李四", text(page, R.id.xtusersText));
		assertEquals("上报位置：" + PLACE, text(page, R.id.upaddText));
		assertEquals(1, ((GridView) page.findViewById(R.id.photo_gridview)).getAdapter().getCount());
		AdapterView<?> tabs = (AdapterView<?>) detail.findViewById(R.id.tab_listview);
		tabs.performItemClick(tabs.getAdapter().getView(1, null, tabs), 1, 0);
		// All three pages are in place now, the last one made first (each page goes in at index 0).
		ListView uses = (ListView) ((ViewGroup) page).getChildAt(1).findViewById(R.id.listview);
		ListView sells = (ListView) ((ViewGroup) page).getChildAt(0).findViewById(R.id.listview);
		assertEquals(2, count(uses));
		assertEquals("矿泉水550ml", text(row(uses, 1), R.id.nameText));
		assertEquals("饮料", text(row(uses, 1), R.id.typeText));
		assertEquals("200g", text(row(sells, 1), R.id.modelText));
		assertEquals("9", text(row(sells, 1), R.id.numberText));
	}

	@Test
	public void aSubordinatesUploadsPageOnAndFilterByDateAndKeyword() throws Exception {
		for (int i = 1; i <= 30; i++) {
			// %02d pads the day, so dates run 2024-05-01 to 2024-05-30. Every third day (3, 6 and
			// so on up to 30) is at 万达广场 and the rest at 社区, and partakeCount equals i.
			server.add("promotions", new JSONObject().put("userId", 1).put("createDate", String.format("2024-05-%02d 10:00:00", i))
					.put("activityAddress", StubServer.b64((i % 3 == 0 ? "万达广场" : "社区") + i + "号")).put("address", StubServer.b64("朝阳区"))
					.put("partakeCount", i).put("partakeCountUnit", StubServer.b64("人")).put("partakeUsers", StubServer.b64("李四")));
		}
		PromotionMainActivity menu = open("13800000003", "recommend_tab", "MY_ACTUPLOAD", PromotionMainActivity.class);
		menu.findViewById(R.id.user_search_btn).performClick();
		SubordinateActivity people = settled(next(SubordinateActivity.class));
		tapItem((ListView) people.findViewById(R.id.listview), 0);
		PromotionHistoryActivity history = settled(next(PromotionHistoryActivity.class));
		assertEquals("下属上报", text(history.getWindow().getDecorView(), R.id.titleText));
		assertEquals(View.INVISIBLE, history.findViewById(R.id.titleAdd).getVisibility());
		ListView list = (ListView) history.findViewById(R.id.listview);
		// The first page holds 25 rows, newest first. Day 30 is a multiple of 3, hence 万达广场30号.
		assertEquals(25, count(list));
		assertEquals("活动地点：万达广场30号", text(row(list, 0), R.id.addressText));
		View more = more(list);
		more.performClick();
		settled(history);
		// The more row fetches the last 5 rows. The oldest, day 1 at 社区, ends the list, and the
		// more row hides since nothing is left.
		assertEquals(30, count(list));
		assertEquals("活动地点：社区1号", text(row(list, 29), R.id.addressText));
		assertEquals(View.GONE, more.getVisibility());

		date(history, R.id.stimeText, 2024, 5, 10);
		date(history, R.id.etimeText, 2024, 5, 12);
		history.findViewById(R.id.searchBtn).performClick();
		settled(history);
		// Days 10, 11 and 12 fall in the range, giving 3 rows.
		assertEquals(3, count(list));
		((EditText) history.findViewById(R.id.searchEdit)).setText("万达");
		history.findViewById(R.id.searchBtn).performClick();
		settled(history);
		// Of those, only day 12 is a multiple of 3, so the keyword leaves one row with
		// partakeCount 12.
		assertEquals(1, count(list));
		assertEquals("参与数量：12（人）", text(row(list, 0), R.id.partakeText));
	}
}
