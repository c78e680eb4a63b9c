/*
 * Tests the schedule screen against a calendar content provider backed by an in-memory SQLite
 * database and registered under the calendar authority. The test seeds an owned calendar and three
 * events, two today and one on a nearby day of the same month. It opens the schedule from the home
 * grid, taps today in the month grid and checks that only today's events are listed. It then adds
 * an event through the add screen, checks the saved row and its reminder in the database, and
 * checks that the day's list shows the new event after going back.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The schedule: the device calendar's events by month and day, reached from the home grid. */
public class ScheduleManagementActivityTest extends AppTestCase {

	/** Stands in for the device's calendar provider: its calendars, events and reminders tables. */
	public static class CalendarProvider extends Provider {
		/**
		 * Created with a null path, so the database lives only in memory; the test queries it
		 * directly to check what the screens wrote.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The tables hold only these columns, so an insert that names any other column fails
			// through insertOrThrow.
			db.execSQL("create table calendars (_id integer primary key, name text, calendar_access_level integer)");
			db.execSQL("create table events (_id integer primary key, calendar_id text, title text, description text, dtstart integer,"
					+ " dtend integer, hasAlarm integer, eventTimezone text, eventStatus integer, hasAttendeeData integer)");
			db.execSQL("create table reminders (_id integer primary key, event_id integer, minutes integer, method integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The table is the URI's last path segment, so the calendars, events and reminders
			// content URIs land in the tables of those names.
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the URI, so the caller can read the id back from the
			// result.
			return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getLastPathSegment(), null, values));
		}
	}

	private CalendarProvider calendar;

	/**
	 * Inserts a one-hour event in calendar 1, with no alarm, starting on the hour on the given
	 * day; cloning keeps the caller's Calendar unchanged.
	 */
	private void event(String title, Calendar day, int hour) {
		Calendar start = (Calendar) day.clone();
		start.set(Calendar.HOUR_OF_DAY, hour);
		start.set(Calendar.MINUTE, 0);
		ContentValues values = new ContentValues();
		values.put("calendar_id", "1");
		values.put("title", title);
		values.put("description", title + "的安排");
		values.put("dtstart", start.getTimeInMillis());
		values.put("dtend", start.getTimeInMillis() + 3600000L);
		values.put("hasAlarm", 0);
		values.put("eventTimezone", TimeZone.getDefault().getID());
		app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
	}

	/**
	 * Joins every row as "title time;", so a whole day's list can be compared as one string.
	 */
	private String events(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.title)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.time)).getText()).append(';');
		}
		return rows.toString();
	}

	/** Taps a day of the month the calendar opens on. */
	private static void tapDay(ScheduleManagementActivity schedule, Calendar day) {
		CaldroidFragment caldroid = (CaldroidFragment) schedule.getSupportFragmentManager().findFragmentById(R.id.calendar1);
		DateTime date = DateTime.forDateOnly(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		// Caldroid cycles through a fixed ring of pages; the current virtual position modulo
		// NUMBER_OF_PAGES picks the page now on screen.
		int page = caldroid.getCurrentVirtualPosition() % CaldroidFragment.NUMBER_OF_PAGES;
		GridView grid = caldroid.getFragments().get(page).getGridView();
		List<DateTime> cells = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList();
		// The grid can also show days of the months next to it; the first cell on the same day is
		// clicked, and if there is none nothing happens.
		for (int i = 0; i < cells.size(); i++) {
			if (cells.get(i).isSameDayAs(date)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
	}

	@Test
	public void aDaysEventsAreListedAndAnEventWithAReminderIsAdded() throws Exception {
		// The provider is registered before any screen opens, so the screens' queries and inserts
		// reach it.
		calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		ContentValues own = new ContentValues();
		own.put("name", "我的日历");
		own.put("calendar_access_level", CalendarContract.Calendars.CAL_ACCESS_OWNER);
		app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, own);
		Calendar today = Calendar.getInstance();
		Calendar other = (Calendar) today.clone();
		// Yesterday, or tomorrow when today is the 1st, so the other event stays in this month's
		// grid but on a different day.
		other.add(Calendar.DATE, today.get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
		event("晨会", today, 9);
		event("培训", other, 10);
		event("拜访客户", today, 14);

		signIn("13800000001");
		WindowsUtil.getInstance().goHomeActivity(app, true);
		tile(next(MainActivity.class), "MY_SCHEDULE");
		ScheduleManagementActivity schedule = next(ScheduleManagementActivity.class);
		assertEquals("日程管理", ((TextView) schedule.findViewById(R.id.titleText)).getText().toString());

		tapDay(schedule, today);
		final EventListActivity day = next(EventListActivity.class);
		final ListView list = (ListView) day.findViewById(R.id.listView);
		assertEquals("晨会 今天, 09:00 - 10:00;拜访客户 今天, 14:00 - 15:00;", events(list));

		day.findViewById(R.id.titleAdd).performClick();
		EventAddActivity add = next(EventAddActivity.class);
		((EditText) add.findViewById(R.id.title)).setText("周报");
		((EditText) add.findViewById(R.id.content)).setText("写本周周报");
		add.findViewById(R.id.titleAdd).performClick();
		// A submit without start and end times is refused.
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		int[] fields = { R.id.startTime, R.id.endTime };
		for (int i = 0; i < fields.length; i++) {
			add.findViewById(fields[i]).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// Pass 0 sets the start to 16:30 and pass 1 sets the end to 17:30.
			picker.updateTime(16 + i, 30);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		assertEquals("16:30 - 17:30", ((TextView) add.findViewById(R.id.startTime)).getText() + " - " + ((TextView) add.findViewById(R.id.endTime)).getText());
		add.findViewById(R.id.titleAdd).performClick();
		assertEquals("添加计划成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		// Joins each event to its reminder by event id; the expected row is calendar 1 with the
		// alarm on, starting today at 16:30 with seconds and milliseconds zeroed, and a reminder
		// of 1 minute using the alert method.
		Cursor saved = calendar.db.rawQuery("select e.calendar_id, e.hasAlarm, e.dtstart, r.minutes, r.method from events e"
				+ " join reminders r on r.event_id = e._id where e.title = ?", new String[] { "周报" });
		assertTrue(saved.moveToFirst());
		Calendar start = (Calendar) today.clone();
		start.set(Calendar.HOUR_OF_DAY, 16);
		start.set(Calendar.MINUTE, 30);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		assertEquals("1 1 " + start.getTimeInMillis() + " 1 " + CalendarContract.Reminders.METHOD_ALERT,
				saved.getString(0) + " " + saved.getInt(1) + " " + saved.getLong(2) + " " + saved.getInt(3) + " " + saved.getInt(4));

		// back on the day's list when the add screen closes
		back(day);
		// The day's list reloads when the add screen closes and now ends with the new event.
		assertEquals("晨会 今天, 09:00 - 10:00;拜访客户 今天, 14:00 - 15:00;周报 今天, 16:30 - 17:30;", events(list));
	}
}
