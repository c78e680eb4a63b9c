/*
 * Runs the weekly plan flow. The first step lists the days of the week being planned, and a day
 * opens the second step, which opens line selection. A route, counters, a remark and products are
 * chosen there and handed back screen by screen. planned puts days on the phone directly through
 * WeeklyPlanMainService, as the second step would save them, and plannedDays reads back how many
 * days the phone keeps for a week. Submitting sends the days to the server's weekplans table after
 * a confirm dialog, and the tests wait for the phone to drop only the sent week. week works out
 * which week the screen plans, so seeded days and checks use the same dates.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvotia.wqgj.service.WeeklyPlanMainService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.WeeklyPlanLineVO;
import com.velvotia.wqgj.vo.WeeklyPlanMainVO;
import com.velvotia.wqgj.vo.WeeklyPlanProductVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class WeeklyPlanFirstStepActivityTest extends VisitTestCase {

	/**
	 * One day format, shared by the seeded dates, the server fields and the date range passed to
	 * findMain.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/** The first and last day of the week the screen plans (next week; this week on a Sunday), moved by some weeks. */
	private static Date[] week(int shift) {
		Calendar cal = Calendar.getInstance();
		// The week number is next week's except on a Sunday: on a Wednesday of week 20 it gives
		// 21, while on a Sunday of week 20 it stays 20.
		int week = cal.get(Calendar.WEEK_OF_YEAR) + (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 0 : 1);
		// In late December WEEK_OF_YEAR can already read 1, a week that belongs to the next year,
		// so only in that case is the year moved on by one.
		int year = cal.get(Calendar.YEAR) + (cal.get(Calendar.WEEK_OF_YEAR) == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER ? 1 : 0);
		// shift moves the week number, not the dates, so -1 gives the week before and 1 the week
		// after.
		return TimeUtil.getWeek(year, week + shift);
	}

	private WeeklyPlanFirstStepActivity firstStep(TabActivity main) throws Exception {
		WeeklogMainActivity weeklog = (WeeklogMainActivity) openTile(main, "group_tab", "WEEKLOG");
		// The new-upload button of the weekly log screen leads into the first step.
		weeklog.findViewById(R.id.new_upload_btn).performClick();
		return next(WeeklyPlanFirstStepActivity.class);
	}

	/** Saves a planned day with one typed line on the phone, as the second step does. */
	private void planned(Date day, String week) throws Exception {
		WeeklyPlanLineVO line = new WeeklyPlanLineVO();
		line.setLine_name("临时线路");
		line.setOuther_remark("");
		line.setProductList(new ArrayList<WeeklyPlanProductVO>());
		WeeklyPlanMainVO main = new WeeklyPlanMainVO();
		main.setWeek(week);
		// The date carries a midnight time part, the same shape the server is later checked to
		// receive.
		main.setDate(DAY.format(day) + " 00:00:00");
		main.setWeeklyPlanLineList(new ArrayList<WeeklyPlanLineVO>(Arrays.asList(line)));
		// Written straight to the phone's store, skipping the screens.
		new WeeklyPlanMainService(app).saveMain(main);
	}

	private int plannedDays(Date[] week) {
		// Counts the signed-in user's saved days between the week's first and last day, both given
		// as yyyy-MM-dd.
		return new WeeklyPlanMainService(app).findMain(Setting.getUser().getId(), new String[] { DAY.format(week[0]), DAY.format(week[1]) }).size();
	}

	private void confirm(String message) {
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Fails unless the latest dialog carries the expected message; only then is its positive
		// button pressed.
		assertEquals(message, org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the looper run briefly, so the work the button starts can begin.
		idleFor(10);
	}

	@Test
	public void aDayOfNextWeekIsPlannedWithARouteCountersAndProductsAndSubmitted() throws Exception {
		WeeklyPlanFirstStepActivity first = firstStep(signIn("13800000001"));
		// This day belongs to the week after the planned one, so the submit below must leave it on
		// the phone.
		planned(week(1)[0], "周一"); // a day of the week after, planned earlier
		ListView days = (ListView) first.findViewById(R.id.listview);
		// Row 0 is the Monday of the week being planned.
		tapItem(days, 0);
		WeeklyPlanSecondStepActivity second = next(WeeklyPlanSecondStepActivity.class);
		assertEquals("周一工作项", text(second, R.id.titleText));
		second.findViewById(R.id.line).performClick();
		WeeklyPlanSelectLineActivity select = next(WeeklyPlanSelectLineActivity.class);

		select.findViewById(R.id.searchBtn).performClick();
		MyRouteActivity routes = next(MyRouteActivity.class);
		final ListView list = (ListView) routes.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != null;
			}
		});
		tapItem(list, 0);
		handBack(routes, select);
		assertEquals("东区>城东线", text(select, R.id.selectLine));
		// Two taps on bzplus and one on hdplus are why pack is sent as 2 and activity as 1 below.
		select.findViewById(R.id.bzplus).performClick();
		select.findViewById(R.id.bzplus).performClick();
		select.findViewById(R.id.hdplus).performClick();
		((EditText) select.findViewById(R.id.other_remark)).setText("重点推新品");

		select.findViewById(R.id.plannedDelivery).performClick();
		SalesProductSelectActivity products = next(SalesProductSelectActivity.class);
		final ListView goods = (ListView) products.findViewById(R.id.city_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getAdapter() != null && goods.getAdapter().getCount() > 0;
			}
		});
		// One tap on the first product's plus gives it the number 1, checked in goods below.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.plus).performClick();
		products.findViewById(R.id.titleFinish).performClick();
		handBack(products, select);
		select.findViewById(R.id.titleAdd).performClick();
		handBack(select, second);
		second.findViewById(R.id.titleRight).performClick();
		// Saving the second step finishes it and leaves the first step in front.
		assertTrue(second.isFinishing());

		// The first step is resumed by hand, and only after that resume does it show the newly
		// saved day as ticked.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(first);
		assertTrue(((CheckBox) days.getAdapter().getView(0, null, days).findViewById(R.id.weekCheckBox)).isChecked());
		first.findViewById(R.id.submit_btn).performClick();
		// With one day planned, the dialog warns that only 1 day is filled in; confirming it sends
		// the day.
		confirm("这周才填写1天的巡店计划,确定要提交了吗？");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.table("weekplans").length() == 1;
			}
		});
		JSONObject day = server.table("weekplans").getJSONObject(0);
		// week(0) is the week the screen plans, so weekStart is that week's first day.
		assertEquals(DAY.format(week(0)[0]), day.getString("weekStart"));
		assertEquals(DAY.format(week(0)[0]) + " 00:00:00", day.getString("date"));
		assertEquals("周一", StubServer.unb64(day.getString("weekName")));
		assertEquals("东区>城东线", StubServer.unb64(day.getString("lineName")));
		assertEquals(1, day.getLong("lineId"));
		assertEquals(2, day.getInt("pack"));
		assertEquals(1, day.getInt("activity"));
		assertEquals("重点推新品", StubServer.unb64(day.getString("remark")));
		JSONArray shipped = day.getJSONArray("goods");
		assertEquals(1, shipped.getJSONObject(0).getInt("number"));

		// Only the sent week leaves the phone; the day planned for the week after stays.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plannedDays(week(0)) == 0;
			}
		});
		assertEquals(1, plannedDays(week(1)));
	}

	@Test
	public void unsentDaysOfLastWeekArePromptedAndSentWithTheirOwnWeek() throws Exception {
		TabActivity main = signIn("13800000001");
		// A day of the week before the planned one, saved and never sent.
		planned(week(-1)[0], "周一");
		firstStep(main);
		// Opening the first step with last week's day unsent asks at once; confirming sends that
		// day.
		confirm("上周计划未提交");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.table("weekplans").length() == 1;
			}
		});
		// The day is sent with the first day of its own week, not of the week being planned.
		assertEquals(DAY.format(week(-1)[0]), server.table("weekplans").getJSONObject(0).getString("weekStart"));
		// the phone drops the sent days once the answer is back
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plannedDays(week(-1)) == 0;
			}
		});

		// Days of the week being planned are not last week's: reopening asks nothing.
		planned(week(0)[1], "周日");
		// The latest dialog before reopening; a new prompt would replace it, and the check below
		// would then fail.
		AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		firstStep(main);
		assertSame(asked, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void aClearedCounterCountsOnFromNought() throws Exception {
		WeeklyPlanFirstStepActivity first = firstStep(signIn("13800000001"));
		tapItem((ListView) first.findViewById(R.id.listview), 0);
		next(WeeklyPlanSecondStepActivity.class).findViewById(R.id.line).performClick();
		WeeklyPlanSelectLineActivity select = next(WeeklyPlanSelectLineActivity.class);
		((EditText) select.findViewById(R.id.bznumber)).setText("");
		select.findViewById(R.id.bzplus).performClick();
		// The empty field counts as 0, so one plus gives 1.
		assertEquals("1", text(select, R.id.bznumber));
	}

	@Test
	public void theWeekShownWhileASubmitRunsKeepsItsDays() throws Exception {
		final CountDownLatch held = new CountDownLatch(1);
		server.on("/weeklog/submitweeklog", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				// The submit answer is held until the latch is counted down, for at most 15
				// seconds, so the screen can be changed while the request is still out.
				held.await(15, TimeUnit.SECONDS);
				return StubServer.ok(null);
			}
		});
		TabActivity main = signIn("13800000001");
		planned(week(0)[0], "周一");
		// One day in the planned week and one in the week after; only the first may be dropped.
		planned(week(1)[0], "周一");
		WeeklyPlanFirstStepActivity first = firstStep(main);
		first.findViewById(R.id.submit_btn).performClick();
		confirm("这周才填写1天的巡店计划,确定要提交了吗？");
		// Before the answer is back, the user closes the progress and looks at the week after.
		ShadowDialog.getLatestDialog().onBackPressed();
		// The screen now shows the week after, yet the drop after success must still apply to the
		// sent week.
		first.findViewById(R.id.nextweekView).performClick();
		held.countDown();
		// The success toast comes only after the held answer is released.
		waitForToast("提交成功！");
		assertEquals(0, plannedDays(week(0)));
		assertEquals(1, plannedDays(week(1)));
	}
}
