/*
 * Lists the attendance reminders in tc_set_attendance_alarm and keeps AlarmManager in step with
 * them. load reads every row into two parallel lists, alarms and times, whose indexes match the
 * list rows. add and toggle write the database, schedule or cancel alarms, then call load to
 * rebuild the lists. Each fired alarm restarts this activity with the reminder's time, which
 * onCreate passes to ring.
 */
package com.velvotia.wqgj.tools.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TimePicker;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.SQLUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Attendance reminders, kept in tc_set_attendance_alarm: a time "HH:mm", on/off, repeat, and the
 * weekdays week1 (Monday) to week7 (Sunday), each 1 or 0. A reminder that is on is set with
 * AlarmManager on each of its weekdays at its time, weekly when it repeats, else once. When one goes
 * off this screen opens with "alarm_time", rings and says so. Tapping a row turns it on or off.
 */
public class DeskClockMainActivity extends Activity implements View.OnClickListener {
	private static final String[] WEEK = { "一", "二", "三", "四", "五", "六", "日" };
	/**
	 * The check boxes of the edit dialog, in the same Monday-to-Sunday order as the week columns.
	 */
	private static final int[] WEEK_IDS = { R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7 };
	private ListView listview;
	/** Per row: id, onOroff, repeat, week1..week7. */
	private List<int[]> alarms = new ArrayList<int[]>();
	/**
	 * times.get(i) is the "HH:mm" text of alarms.get(i); schedule and pending need it.
	 */
	private List<String> times = new ArrayList<String>();
	private Ringtone ringtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_clock_main);
		listview = (ListView) findViewById(R.id.alarm_listview);
		findViewById(R.id.titleBack).setOnClickListener(this);
		findViewById(R.id.add_btn).setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(alarms.get(position), times.get(position));
			}
		});
		load();
		String alarmTime = getIntent().getStringExtra("alarm_time");
		if (alarmTime != null) {
			// Rings only when the screen was opened by an alarm; a plain open just shows the list.
			ring(alarmTime);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.add_btn:
			final View edit = LayoutInflater.from(this).inflate(R.layout.desk_clock_edit, null);
			((TimePicker) edit.findViewById(R.id.time_picker)).setIs24HourView(true);
			new AlertDialog.Builder(this).setTitle("添加考勤提醒").setView(edit)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							add(edit);
						}
					}).setNegativeButton("取消", null).show();
			break;
		}
	}

	private void load() {
		alarms.clear();
		times.clear();
		List<String> rows = new ArrayList<String>();
		// Columns are read by position: 0 is the id, 1 is the time, and 2..10 go into alarm[1..9].
		SQLiteDatabase db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(this);
		Cursor c = db.rawQuery(SQLUtil.getInstance().getSetAttendanceAlarmSearchAllSQL(), null);
		while (c.moveToNext()) {
			int[] alarm = new int[10];
			alarm[0] = c.getInt(0);
			String text = c.getString(1);
			times.add(text);
			for (int i = 1; i < 10; i++) {
				// alarm[i] takes column i + 1 because column 1 is the time string, which is kept
				// in times instead.
				alarm[i] = c.getInt(i + 1);
			}
			text += alarm[1] == 1 ? " 开 " : " 关 ";
			text += alarm[2] == 1 ? "每周" : "仅一次";
			for (int d = 0; d < 7; d++) {
				// For example, a reminder that is on, weekly, for Monday and Friday reads "08:30 开
				// 每周 周一 周五".
				text += alarm[3 + d] == 1 ? " 周" + WEEK[d] : "";
			}
			alarms.add(alarm);
			rows.add(text);
		}
		c.close();
		DatabaseHelperUtil.getInstance().close();
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	private void add(View edit) {
		TimePicker picker = (TimePicker) edit.findViewById(R.id.time_picker);
		// Zero-padded, so 8:05 is stored as "08:05"; schedule relies on the colon being at index
		// 2.
		String time = String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
		int[] alarm = new int[10];
		alarm[1] = ((CheckBox) edit.findViewById(R.id.on_off)).isChecked() ? 1 : 0;
		alarm[2] = ((CheckBox) edit.findViewById(R.id.repeat)).isChecked() ? 1 : 0;
		for (int d = 0; d < 7; d++) {
			alarm[3 + d] = ((CheckBox) edit.findViewById(WEEK_IDS[d])).isChecked() ? 1 : 0;
		}
		SQLiteDatabase db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(this);
		SQLiteStatement st = db.compileStatement(SQLUtil.getInstance().getSetAttendanceAlarmSaveSQL());
		// Parameter 1 is the time and parameters 2..10 take alarm[1..9], so the save SQL must list
		// its columns in that order.
		st.bindString(1, time);
		for (int i = 1; i < 10; i++) {
			st.bindLong(i + 1, alarm[i]);
		}
		// The new row id becomes alarm[0], from which schedule builds the request codes.
		alarm[0] = (int) st.executeInsert();
		DatabaseHelperUtil.getInstance().close();
		if (alarm[1] == 1) {
			schedule(alarm, time);
		}
		load();
	}

	private void toggle(int[] alarm, String time) {
		alarm[1] = 1 - alarm[1];
		SQLiteDatabase db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(this);
		db.execSQL("update tc_set_attendance_alarm set onOroff=? where id=?", new Object[] { alarm[1], alarm[0] });
		DatabaseHelperUtil.getInstance().close();
		if (alarm[1] == 1) {
			schedule(alarm, time);
		} else {
			for (int d = 0; d < 7; d++) {
				// All seven request codes are cancelled whether or not the day was chosen;
				// PendingIntents match on request code and target, not on extras.
				alarmManager().cancel(pending(alarm[0] * 10 + d, time));
			}
		}
		load();
	}

	/** One alarm per chosen weekday, at its next coming time; weekly when the reminder repeats. */
	private void schedule(int[] alarm, String time) {
		for (int d = 0; d < 7; d++) {
			if (alarm[3 + d] != 1) {
				continue;
			}
			Calendar cal = Calendar.getInstance();
			// Maps indexes 0..5 to Monday..Saturday and 6 to Sunday, since Calendar numbers Sunday
			// 1 and Monday 2.
			cal.set(Calendar.DAY_OF_WEEK, d == 6 ? Calendar.SUNDAY : Calendar.MONDAY + d);
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
			// The minute is read from index 3 on, so "08:30" gives hour 8 and minute 30.
			cal.set(Calendar.MINUTE, Integer.parseInt(time.substring(3)));
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// set moves to that weekday within the current week; if that moment is now or already
			// past, it moves a week on, so Monday 08:00 set on a Monday at 09:00 fires on the next
			// Monday.
			if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
				cal.add(Calendar.DAY_OF_MONTH, 7);
			}
			// Row 3 on Wednesday gets request code 32, so each weekday's alarm can be replaced or
			// cancelled on its own.
			PendingIntent pi = pending(alarm[0] * 10 + d, time);
			if (alarm[2] == 1) {
				alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
			} else {
				alarmManager().set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}
		}
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	/** Each reminder and weekday has its own request code (row id * 10 + weekday index). */
	private PendingIntent pending(int code, String time) {
		Intent i = new Intent(this, DeskClockMainActivity.class);
		i.putExtra("alarm_time", time);
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same code carry the newest
		// time extra.
		return PendingIntent.getActivity(this, code, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void ring(String time) {
		ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		if (ringtone != null) {
			ringtone.play();
		}
		new AlertDialog.Builder(this).setTitle("考勤提醒").setMessage("现在是" + time + "，请记得考勤打卡")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (ringtone != null) {
							ringtone.stop();
						}
					}
				}).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
					// onDismiss covers the dialog closing without the button, such as a back
					// press, so the sound still stops.
					public void onDismiss(DialogInterface dialog) {
						if (ringtone != null) {
							ringtone.stop();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Stops a ringing tone if the screen is closed while the dialog is up.
		if (ringtone != null) {
			ringtone.stop();
		}
		super.onDestroy();
	}
}
