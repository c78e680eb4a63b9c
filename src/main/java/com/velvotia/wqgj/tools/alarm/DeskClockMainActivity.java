package com.velvotia.wqgj.tools.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TimePicker;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.SQLUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Attendance reminders. Each is a daily time kept in tc_set_attendance_alarm (on, repeating, every
 * weekday) and set with AlarmManager. When one goes off this screen opens with "alarm_time", rings
 * and says so. Tapping a row removes that reminder.
 */
public class DeskClockMainActivity extends Activity implements View.OnClickListener {
	private ImageButton titleBack;
	private Button addBtn;
	private ListView listview;
	private List<Integer> ids = new ArrayList<Integer>();
	private List<String> times = new ArrayList<String>();
	private Ringtone ringtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_clock_main);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		addBtn = (Button) findViewById(R.id.add_btn);
		listview = (ListView) findViewById(R.id.alarm_listview);
		titleBack.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(DeskClockMainActivity.this).setTitle("温馨提示")
						.setMessage("确定删除" + times.get(position) + "的提醒吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								delete(ids.get(position), times.get(position));
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		load();
		String alarmTime = getIntent().getStringExtra("alarm_time");
		if (alarmTime != null) {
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
			Calendar now = Calendar.getInstance();
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					add(String.format("%02d:%02d", hourOfDay, minute));
				}
			}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
			break;
		}
	}

	private void load() {
		ids.clear();
		times.clear();
		SQLiteDatabase db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(this);
		Cursor c = db.rawQuery(SQLUtil.getInstance().getSetAttendanceAlarmSearchAllSQL(), null);
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
			times.add(c.getString(1));
		}
		c.close();
		DatabaseHelperUtil.getInstance().close();
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, times));
	}

	private void add(String time) {
		SQLiteDatabase db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(this);
		SQLiteStatement st = db.compileStatement(SQLUtil.getInstance().getSetAttendanceAlarmSaveSQL());
		st.bindString(1, time);
		// onOroff, repeat and week1..week7 are all 1: on, every day.
		for (int i = 2; i <= 10; i++) {
			st.bindLong(i, 1);
		}
		int id = (int) st.executeInsert();
		DatabaseHelperUtil.getInstance().close();
		String[] hm = time.split(":");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pending(id, time));
		load();
	}

	private void delete(int id, String time) {
		alarmManager().cancel(pending(id, time));
		SQLiteDatabase db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(this);
		db.execSQL("delete from tc_set_attendance_alarm where id=?", new Object[] { id });
		DatabaseHelperUtil.getInstance().close();
		load();
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	/** The row id is the request code, so each reminder has its own PendingIntent. */
	private PendingIntent pending(int id, String time) {
		Intent i = new Intent(this, DeskClockMainActivity.class);
		i.putExtra("alarm_time", time);
		return PendingIntent.getActivity(this, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void ring(String time) {
		ringtone = RingtoneManager.getRingtone(this,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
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
				}).show();
	}
}
