/*
 * Signs in as different users or switches the stored edition, then reads the main screen's five
 * tabs. Tiles come from the server's menu table. names and tabs render a tab's grid as one
 * comma-joined string, so the expected tile order is checked in one assertion. Tabs without a grid
 * are rendered by the class name of the screen they hold. restartIn changes the edition on the
 * stored user and relaunches, because the main screen class is chosen from the edition at start.
 * count mirrors the badge rules so that badge values are compared with the seeded server rows.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.vo.UserVO;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The five editions' main screens: their tabs, each tab's tiles from the menu table, and what a tile opens. */
public class BaseMainActivityTest extends AppTestCase {

	/** The names the tab's grid shows, in order. */
	static String names(Activity tab) {
		// The tile label is read from item_image, the view the grid item uses for its text.
		GridView grid = (GridView) tab.findViewById(R.id.gridView);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((TextView) cell(grid, i).findViewById(R.id.item_image)).getText());
		}
		return names.toString();
	}

	static View cell(GridView grid, int i) {
		// Builds the cell through the adapter, so tiles of tabs that are not laid out can still be
		// read and tapped.
		return grid.getAdapter().getView(i, null, grid);
	}

	static String content(TabActivity main, String tag) {
		// Reads which screen class a tab's intent would start, without starting it.
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	/** Opens each grid tab and lists "tag=tiles"; other tabs show the screen they hold. */
	String tabs(TabActivity main) throws Exception {
		StringBuilder all = new StringBuilder();
		for (String tag : new String[] { "index_tab", "recommend_tab", "group_tab", "qa_tab", "manage_tab" }) {
			Activity tab = tab(main, tag);
			// A tab without a gridView, such as a settings tab, is listed by its screen class
			// instead of by tiles.
			all.append(tag).append('=').append(tab.findViewById(R.id.gridView) == null ? tab.getClass().getSimpleName() : names(tab)).append('\n');
		}
		return all.toString();
	}

	/** Switches the stored user's edition as BizversionSelectActivity does, then starts the app again. */
	TabActivity restartIn(String edition) throws Exception {
		UserVO user = Setting.getUser();
		user.setUseingVersion(edition);
		Setting.putUser(user);
		launch();
		// next() returns the main screen that the relaunch started, now in the new edition.
		return (TabActivity) next();
	}

	@Test
	public void baseEditionShowsItsTabsTilesAndBadges() throws Exception {
		server.add("notices", new JSONObject().put("title", StubServer.b64("放假通知")).put("content", StubServer.b64("五一放假三天"))
				.put("createdate", "2024-04-28 09:00:00").put("userName", "王五").put("status", "N"));
		server.add("applies", new JSONObject().put("stime", "2024-05-06 09:00:00").put("etime", "2024-05-06 18:00:00").put("type", "请假")
				.put("handlerName", "张三").put("handlerId", 1).put("status", "WH").put("handletime", "").put("handleContent", "")
				.put("content", StubServer.b64("家中有事")).put("userName", "李四").put("userId", 2).put("createtime", "2024-05-05 10:00:00")
				.put("transfers", new JSONArray()));
		TabActivity main = signIn("13800000001");
		assertEquals(BaseMainActivity.class, main.getClass());
		assertEquals("V_BASE", Setting.getUser().getUseingVersion());
		assertEquals("index_tab=考勤打卡,审批,签到签退,工作任务,统计报表\nrecommend_tab=客户管理,门店管理,我的线路,产品管理\n"
				+ "group_tab=订单上报,销量上报,工作汇报,信息采集,标注位置,拜访计划,周计划,巡店日志,活动上报\n"
				+ "qa_tab=通讯录,通知公告,日程管理,学习园地\nmanage_tab=资料库,位置查询,设置\n", tabs(main));

		// the radio buttons switch the tabs and are labelled by what their tab holds
		RadioButton customers = (RadioButton) main.findViewById(R.id.radio_recommend);
		customers.performClick();
		assertEquals("recommend_tab", main.getTabHost().getCurrentTabTag());
		assertEquals("客户", customers.getText().toString());
		assertEquals(BaseCXMenuActivity.class.getName(), content(main, "recommend_tab"));

		// badges: the unread notice and the apply waiting for this user
		assertEquals(String.valueOf(count("notices", "status", "N")), badge(tab(main, "qa_tab"), 1));
		assertEquals(String.valueOf(count("applies", "status", "WH")), badge(tab(main, "index_tab"), 1));
	}

	int count(String table, String key, String value) throws Exception {
		int n = 0;
		JSONArray rows = server.table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// rows of this user's own, or handled by another, do not count for the user
			if (value.equals(row.optString(key)) && row.optLong("userId") != 1 && row.optLong("handlerId", 1) == 1) {
				n++;
			}
		}
		return n;
	}

	static String badge(Activity tab, int i) {
		TextView count = (TextView) cell((GridView) tab.findViewById(R.id.gridView), i).findViewById(R.id.count_view);
		// A hidden count view stands for zero, so the result can be compared with a count of 0.
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "0";
	}

	@Test
	public void salesEditionIsTheDefaultOfItsUser() throws Exception {
		// No edition is switched, so the edition shown is the one the sign-in gave this user.
		TabActivity main = signIn("13800000002");
		assertEquals(XSMainActivity.class, main.getClass());
		assertEquals("V_XIAOSHOU", Setting.getUser().getUseingVersion());
		assertEquals("index_tab=考勤打卡,审批\nrecommend_tab=订单上报,销量上报,工作汇报,信息采集\n"
				+ "group_tab=签到签退,工作任务,客户管理,标注位置,拜访计划\nqa_tab=产品管理,通讯录,通知公告,资料库\n"
				+ "manage_tab=SettingActivity\n", tabs(main));
	}

	@Test
	public void patrolEditionRenamesItsShopAndVisitTiles() throws Exception {
		TabActivity main = signIn("13800000003");
		assertEquals(XDMainActivity.class, main.getClass());
		assertEquals("index_tab=考勤打卡,审批\nrecommend_tab=订单上报,销量上报,工作汇报,信息采集,周计划,巡店日志,活动上报\n"
				+ "group_tab=签到签退,工作任务,店铺管理,我的线路,标注位置,我的巡店\nqa_tab=产品管理,通讯录,通知公告,资料库\n"
				+ "manage_tab=SettingActivity\n", tabs(main));
	}

	@Test
	public void guideEditionOpensAtTheNextStartAfterTheSwitch() throws Exception {
		signIn("13800000002");
		// The guide edition takes effect only through restartIn, meaning at the next start after
		// the stored user is changed.
		TabActivity main = restartIn("V_DAOGOU");
		assertEquals(DGMainActivity.class, main.getClass());
		assertEquals("V_DAOGOU", Setting.getUser().getUseingVersion());
		assertEquals(OrderMainActivity.class.getName(), content(main, "index_tab"));
		assertEquals(SalesReportingMainActivity.class.getName(), content(main, "recommend_tab"));
		assertEquals("审批,客户管理,工作汇报,信息采集", names(tab(main, "group_tab")));
		assertEquals("考勤打卡,工作任务,产品管理,通讯录,通知公告,资料库", names(tab(main, "qa_tab")));
		assertEquals(SettingActivity.class.getName(), content(main, "manage_tab"));
	}

	@Test
	public void guideAndPatrolTabsAndTheSalesReportDetailAreTitledByWhatTheyHold() throws Exception {
		signIn("13800000001");
		// Each restartIn starts a new main screen, so the patrol and guide editions are checked
		// one after the other within one sign-in.
		assertEquals("巡店", text(restartIn("V_XUNDIAN"), R.id.radio_group));
		TabActivity guide = restartIn("V_DAOGOU");
		assertEquals("订单", text(guide, R.id.radio_index));
		assertEquals("上报", text(guide, R.id.radio_group));
		// pending_btn on the guide edition's sales tab opens the sales report history; its first
		// row leads to the detail whose title is checked.
		tab(guide, "recommend_tab").findViewById(R.id.pending_btn).performClick();
		tapItem((ListView) settled(next(SalesReportingHistoryActivity.class)).findViewById(R.id.listview), 0);
		assertEquals("销量上报详细", text(next(SalesReportingDetailedActivity.class), R.id.titleText));
	}

	@Test
	public void serviceEditionNamesItsJobOrderTiles() throws Exception {
		signIn("13800000003");
		TabActivity main = restartIn("V_SHOUHOU");
		assertEquals(SHMainActivity.class, main.getClass());
		assertEquals("V_SHOUHOU", Setting.getUser().getUseingVersion());
		assertEquals("index_tab=考勤打卡,审批\nrecommend_tab=工作汇报,信息采集\ngroup_tab=签到签退,我的工单,标注位置,工单管理\n"
				+ "qa_tab=通讯录,通知公告,资料库\nmanage_tab=SettingActivity\n", tabs(main));
	}

	@Test
	public void eachTileOpensTheScreenItsCodeNames() throws Exception {
		TabActivity main = signIn("13800000001");
		StringBuilder opened = new StringBuilder();
		for (String tag : new String[] { "index_tab", "recommend_tab", "group_tab", "qa_tab", "manage_tab" }) {
			GridView grid = (GridView) tab(main, tag).findViewById(R.id.gridView);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				cell(grid, i).performClick();
				// getNextStartedActivity takes each intent off the queue, so every tap is read on
				// its own. The type, is_tabmenu and is_flg extras are printed in brackets when
				// set.
				Intent started = shadowOf(app).getNextStartedActivity();
				String screen = started.getComponent().getClassName();
				opened.append(screen.substring(screen.lastIndexOf('.') + 1));
				for (String extra : new String[] { "type", "is_tabmenu", "is_flg" }) {
					if (started.hasExtra(extra)) {
						opened.append('(').append(started.getExtras().get(extra)).append(')');
					}
				}
				opened.append(' ');
			}
		}
		assertEquals("LocatemapActivity(LOCATE_MAP_ATTENDANCE_TYPE) AptActivity RoundPoiActivity WorkTaskActivity StatisticsActivity "
				+ "CustomerActivity StoreManageActivity MyRouteActivity(show) ProductManageActivity "
				+ "OrderMainActivity(true) SalesReportingMainActivity(true) WorkReportedMainActivity InformationCollectionMainActivity "
				+ "LocatemapActivity(LOCATE_MAP_POI_TYPE) VisitActivity WeeklogMainActivity DailylogActivity PromotionMainActivity "
				+ "AddressBookActivity NoticeActivity ScheduleManagementActivity WikiStudyActivity LibraryActivity LocationQueryListActivity SettingActivity(true) ", opened.toString());

		// a tapped tile starts its screen
		GridView contacts = (GridView) tab(main, "qa_tab").findViewById(R.id.gridView);
		cell(contacts, 0).performClick();
		next(AddressBookActivity.class);
	}

	@Test
	public void statisticsScheduleAndStudyLinksOpenFromTheBaseTabs() throws Exception {
		// Registers the test calendar provider under the calendar authority before sign-in, so
		// calendar queries from the schedule screen reach it.
		Robolectric.setupContentProvider(ScheduleManagementActivityTest.CalendarProvider.class, CalendarContract.AUTHORITY);
		TabActivity main = signIn("13800000001");
		tile(main, "index_tab", "MY_REPORT", StatisticsActivity.class);
		tile(main, "qa_tab", "MY_SCHEDULE", ScheduleManagementActivity.class);
		tile(main, "qa_tab", "SIDEIN_BBS", WikiStudyActivity.class);
	}

	@Test
	public void aTabWithoutRightsOffersTheSupportCall() throws Exception {
		JSONArray menus = server.table("menus");
		// Walks backwards so that removing an entry does not shift the entries still to be
		// visited.
		for (int i = menus.length() - 1; i >= 0; i--) {
			String code = menus.getJSONObject(i).getString("menuCode");
			if (Arrays.asList("MY_CONTACT", "MY_NOTICE", "SIDEIN_BBS", "MY_SCHEDULE").contains(code)) {
				menus.remove(i);
			}
		}
		Activity help = tab(signIn("13800000001"), "qa_tab");
		// With all four help-tab menus removed, the grid is hidden and only the support call
		// button remains.
		assertEquals(View.GONE, help.findViewById(R.id.gridView).getVisibility());
		View call = help.findViewById(R.id.linkcustomerBtn);
		assertEquals(true, call.isShown());
		call.performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the support number from the app's resources as a tel: address.
		assertEquals("tel:" + app.getString(R.string.customer_telphone), dial.getDataString());
	}
}
