package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.service.AttendanceService;
import com.velvotia.wqgj.tools.alarm.DeskClockMainActivity;
import com.velvotia.wqgj.vo.AttendanceVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@Config(shadows = AppTestCase.Place.class)
public class AttendanceActivityTest extends AppTestCase {
	/** Where the device's geocoder puts every position. */
	static final String PLACE = "北京市朝阳区东三环中路7号";

	/** Taps a clock button, confirms, and waits until the status of that clock shows this. */
	private static void clock(final AttendanceActivity screen, int button, final int status, final String shown) throws Exception {
		screen.findViewById(button).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.equals(text(screen, status));
			}
		});
	}

	/** Signs in, taps the attendance tile and takes the position and address the map screen finds. */
	private AttendanceActivity attendanceScreen() throws Exception {
		TabActivity main = signIn("13800000001");
		Place.address = PLACE;
		fixAt(39.915, 116.465);
		tile(tab(main, "index_tab"), "MY_ATTENDANCE");
		final LocatemapActivity map = next(LocatemapActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.findViewById(R.id.goBtn).isEnabled();
			}
		});
		assertEquals(PLACE, ((TextView) map.findViewById(R.id.addressView)).getText().toString());
		map.findViewById(R.id.goBtn).performClick();
		AttendanceActivity screen = next(AttendanceActivity.class);
		assertEquals(PLACE, ((TextView) screen.findViewById(R.id.address)).getText().toString());
		return screen;
	}

	private JSONObject todaysRow() throws Exception {
		return server.find("attendance", "userId", 1);
	}

	private void workingHours(String start, String end) throws Exception {
		server.db.getJSONObject("locsetting").put("startTime", start).put("endTime", end);
	}

	@Test
	public void clockInAndOutShowStatusAndTimeAndStoreTheDay() throws Exception {
		workingHours("23:59:59", "00:00:00");
		AttendanceActivity screen = attendanceScreen();
		clock(screen, R.id.to_work, R.id.to_work_type, "正常");
		JSONObject row = todaysRow();
		assertEquals("Z", row.getString("upSatatus"));
		assertEquals(PLACE, row.getString("upAddress"));
		assertEquals(39.915, row.getDouble("upLat"), 1e-9);
		assertEquals(row.getString("upDate").substring(11), ((TextView) screen.findViewById(R.id.to_work_time)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.to_work).getVisibility());

		clock(screen, R.id.off_work, R.id.off_work_type, "正常");
		assertEquals(1, server.table("attendance").length());
		assertEquals("Z", row.getString("downStatus"));
		assertEquals(row.getString("downDate").substring(11), ((TextView) screen.findViewById(R.id.off_work_time)).getText().toString());
		AttendanceVO local = new AttendanceService(screen).findThatDayAttendance();
		assertEquals(row.getLong("id"), local.getServer_id().longValue());
		assertEquals("Z", local.getUpStatus());
		assertEquals(row.getString("downDate"), local.getDownDate());

		// Opened again, the screen shows the day as done.
		AttendanceActivity again = open(AttendanceActivity.class, screen.getIntent());
		assertEquals("正常", ((TextView) again.findViewById(R.id.off_work_type)).getText().toString());
		assertTrue(!again.findViewById(R.id.to_work).isClickable());
	}

	/** Fills and sends the reason popup a late or early clock gives. */
	private void giveReason(final AttendanceActivity screen, String hint, String reason) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow popup = shadowOf(app).getLatestPopupWindow();
				return popup != null && popup.isShowing();
			}
		});
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		EditText content = (EditText) popup.getContentView().findViewById(R.id.content);
		assertEquals(hint, content.getHint().toString());
		content.setText(reason);
		popup.getContentView().findViewById(R.id.submit).performClick();
		final PopupWindow shown = popup;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shown.isShowing();
			}
		});
	}

	/** In working hours that make every clock late or early, clocks in late and gives the reason. */
	private AttendanceActivity cameLate() throws Exception {
		workingHours("00:00:00", "23:59:59");
		AttendanceActivity screen = attendanceScreen();
		clock(screen, R.id.to_work, R.id.to_work_type, "迟到");
		giveReason(screen, "请填写迟到原因", "路上堵车");
		return screen;
	}

	@Test
	public void lateAndEarlyAskForTheReasonAndStoreIt() throws Exception {
		AttendanceActivity screen = cameLate();
		clock(screen, R.id.off_work, R.id.off_work_type, "早退");
		giveReason(screen, "请填写早退原因", "去医院");

		JSONObject row = todaysRow();
		assertEquals("路上堵车", StubServer.unb64(row.getString("upFlagContent")));
		assertEquals("去医院", StubServer.unb64(row.getString("downFlagContent")));
		AttendanceVO local = new AttendanceService(screen).findThatDayAttendance();
		assertEquals("路上堵车", local.getUpFlagContent());
		assertEquals(1, local.getDownExceptionStatus());
	}

	@Test
	public void aRefusedSecondReasonShowsTheRefusal() throws Exception {
		AttendanceActivity screen = cameLate();
		server.on("/attendance/submitAttendanceRemark", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("系统繁忙");
			}
		});
		clock(screen, R.id.off_work, R.id.off_work_type, "早退");
		giveReason(screen, "请填写早退原因", "去医院");
		assertEquals("系统繁忙", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLateClockAnsweredAfterTheUserLeftAsksForNoReason() throws Exception {
		final CountDownLatch held = new CountDownLatch(1);
		server.on("/attendance/submitAttendance", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				held.await(15, TimeUnit.SECONDS);
				return StubServer.ok(new JSONObject().put("server_time", "2026-12-18 09:30:00").put("server_id", 1).put("state", "C"))
						.put("isBacklogin", false).put("msg", "上班考勤成功");
			}
		});
		AttendanceActivity screen = attendanceScreen();
		screen.findViewById(R.id.to_work).performClick();
		confirm();
		// The user cancels the wait and leaves before the clock is answered.
		ShadowDialog.getLatestDialog().onBackPressed();
		screen.findViewById(R.id.titleBack).performClick();
		held.countDown();
		waitForToast("上班考勤成功");
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup == null || !popup.isShowing());
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	@Test
	public void historyShowsTheMonthAndWeekAndRefreshLoadsWhatWasStored() throws Exception {
		AttendanceActivity screen = cameLate();
		// Another day of this month, clocked on another phone.
		String today = day(new Date());
		String other = today.substring(0, 8) + (today.endsWith("-01") ? "02" : "01") + " 00:00:00";
		server.add("attendance", new JSONObject().put("userId", 1).put("day", other).put("upDate", other.substring(0, 11) + "08:55:00")
				.put("upAddress", "北京市朝阳区东三环中路1号").put("upLat", 39.9).put("upLng", 116.4).put("upSatatus", "Z").put("upFlagContent", "")
				.put("downDate", other.substring(0, 11) + "18:05:00").put("downAddress", "北京市朝阳区东三环中路1号").put("downLat", 39.9)
				.put("downLng", 116.4).put("downStatus", "Z").put("downFlagContent", ""));

		screen.findViewById(R.id.attendancehistory).performClick();
		final AttendanceHistoryActivity history = next(AttendanceHistoryActivity.class);
		final ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		history.findViewById(R.id.titleRefresh).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		AttendanceVO late = null;
		for (int i = 0; i < 2; i++) {
			AttendanceVO vo = (AttendanceVO) list.getAdapter().getItem(i);
			late = "C".equals(vo.getUpStatus()) ? vo : late;
		}
		assertEquals("路上堵车", late.getUpFlagContent());
		// The late row shows its reason when tapped.
		int row = list.getAdapter().getItem(0) == late ? 0 : 1;
		View item = list.getAdapter().getView(row, null, list);
		assertEquals("迟到", ((TextView) item.findViewById(R.id.up_type)).getText().toString());
		item.findViewById(R.id.sb_layout).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertEquals("路上堵车", ((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString());

		history.findViewById(R.id.week_radio).performClick();
		Calendar monday = Calendar.getInstance();
		monday.setFirstDayOfWeek(Calendar.MONDAY);
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		String[] week = { day(monday.getTime()), null };
		monday.add(Calendar.DATE, 6);
		week[1] = day(monday.getTime());
		int inWeek = week[0].compareTo(other.substring(0, 10)) <= 0 && other.substring(0, 10).compareTo(week[1]) <= 0 ? 2 : 1;
		assertEquals(inWeek, list.getAdapter().getCount());
	}

	@Test
	public void failedRefreshKeepsTheLocalHistory() throws Exception {
		workingHours("23:59:59", "00:00:00");
		AttendanceActivity screen = attendanceScreen();
		clock(screen, R.id.to_work, R.id.to_work_type, "正常");
		server.on("/attendance/loadhistory", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("系统繁忙");
			}
		});
		screen.findViewById(R.id.attendancehistory).performClick();
		AttendanceHistoryActivity history = next(AttendanceHistoryActivity.class);
		final ListView list = (ListView) history.findViewById(R.id.listview);
		final Object before = list.getAdapter();
		history.findViewById(R.id.titleRefresh).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before;
			}
		});
		assertEquals("系统繁忙", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Z", new AttendanceService(history).findThatDayAttendance().getUpStatus());
	}

	@Test
	public void weekStepsCrossTheYearWithoutRepeatingAWeek() throws Exception {
		AttendanceActivity screen = attendanceScreen();
		screen.findViewById(R.id.attendancehistory).performClick();
		AttendanceHistoryActivity history = next(AttendanceHistoryActivity.class);
		history.findViewById(R.id.week_radio).performClick();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String first = ((TextView) history.findViewById(R.id.week_last_time)).getText().toString();
		String last = first;
		int label = Integer.parseInt(((TextView) history.findViewById(R.id.week_txt)).getText().toString());
		boolean wrapped = false;
		for (int step = 0; step < 60 && !(wrapped && label > 1); step++) {
			history.findViewById(R.id.next_week_layout).performClick();
			String start = ((TextView) history.findViewById(R.id.week_last_time)).getText().toString();
			int next = Integer.parseInt(((TextView) history.findViewById(R.id.week_txt)).getText().toString());
			assertEquals(last + " -> " + start, 7, (f.parse(start).getTime() - f.parse(last).getTime() + 3600000) / 86400000);
			if (next != label + 1) {
				Calendar end = Calendar.getInstance();
				end.setTime(f.parse(last));
				assertEquals(1, next);
				assertEquals(end.getActualMaximum(Calendar.WEEK_OF_YEAR), label);
				wrapped = true;
			}
			last = start;
			label = next;
		}
		assertTrue(wrapped);
	}

	@Test
	public void alarmButtonSetsWeekdayRemindersAndTurnsThemOff() throws Exception {
		AttendanceActivity screen = attendanceScreen();
		screen.findViewById(R.id.set_alarm).performClick();
		DeskClockMainActivity clock = next(DeskClockMainActivity.class);
		clock.findViewById(R.id.add_btn).performClick();
		AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TimePicker picker = (TimePicker) edit.findViewById(R.id.time_picker);
		picker.setCurrentHour(8);
		picker.setCurrentMinute(30);
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);

		ListView list = (ListView) clock.findViewById(R.id.alarm_listview);
		assertEquals("08:30 开 每周 周一 周二 周三 周四 周五", list.getAdapter().getItem(0));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) clock.getSystemService(Context.ALARM_SERVICE));
		assertEquals(5, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			assertEquals(8 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
			assertTrue(at.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && at.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
			assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		}
		// When one goes off, the screen rings and says so.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		next(DeskClockMainActivity.class);
		assertEquals("现在是08:30，请记得考勤打卡", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		list.performItemClick(null, 0, 0);
		assertEquals("08:30 关 每周 周一 周二 周三 周四 周五", list.getAdapter().getItem(0));
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
