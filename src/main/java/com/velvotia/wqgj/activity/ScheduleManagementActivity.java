/*
 * Shows a month calendar and reads every event from the device calendar provider, with its
 * reminder, grouping the events by start date in the static hashMap. onCreate loads the events
 * synchronously, then attaches a CaldroidSampleCustomFragment, either restored from saved state or
 * opened on the current month. Tapping a date looks up that date's list in hashMap and opens
 * EventListActivity with it and the tapped time. The static block picks the provider URIs by API
 * level, and onResume tells every month grid to redraw.
 */
package com.velvotia.wqgj.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.tools.CaldroidSampleCustomFragment;
import com.velvotia.wqgj.vo.EventVO;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ScheduleManagementActivity extends FragmentActivity {

	private boolean undo = false;

	private CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;
	public static String calanderURL = "";
	public static String calanderEventURL = "";
	public static String calanderRemiderURL = "";
	/**
	 * Static, so it is shared by all instances and survives recreation. It is keyed by the event
	 * start date in format's pattern and is filled afresh by getEventData.
	 */
	public static HashMap<String,List<EventVO>> hashMap = new HashMap<String,List<EventVO>>();//装载数据组
	/**
	 * Key formatter for hashMap: getEventData and onSelectDate both use it, so a tapped date finds
	 * the events that start on it in the device's default time zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");

	// Calendar provider URIs differ before API level 8
	static {
		// Build.VERSION.SDK holds the API level as a string, hence parseInt; level 8 and above use
		// the com.android.calendar authority.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
		} else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
	}

	/**
	 * Save current states of the Caldroid here
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
			// Same key that onCreate reads back in restoreStatesFromKey.
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState, "DIALOG_CALDROID_SAVED_STATE");
		}
	}
	Cursor  userCursor;
	@Override
	protected void onResume() {
		super.onResume();

		// Refresh the calendar grids on resume
		if (caldroidFragment != null) {
			// Notifies each month page adapter so the grids redraw on returning from another
			// screen.
			List<CaldroidGridAdapter> adapterList = caldroidFragment.getDatePagerAdapters();
			for(CaldroidGridAdapter adapter : adapterList){
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * List for the current run of equal start dates; it is the same object stored in hashMap, so
	 * adding to it also changes the map entry.
	 */
	private List<EventVO> tempData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_management);
		ImageButton titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(new AppService(this).getAppBycode("MY_SCHEDULE").getAppName());
		// Runs before the fragment is created, so hashMap is filled before the calendar is
		// attached.
		getEventData();
		// Setup caldroid fragment
		final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		caldroidFragment = new CaldroidSampleCustomFragment();

		// Setup arguments

		// If Activity is created after rotation
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
		}
		// If activity is created from fresh
		else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month number the
			// fragment is given; with YEAR it opens on the current month.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);

			caldroidFragment.setArguments(args);
		}

		setCustomResourceForDates();

		// Attach to the activity
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// replace keeps at most one fragment in the calendar1 container.
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				String dataTemp = format.format(date);
				// A date with no events gives null, so EventListActivity then receives a null
				// "data" extra along with the tapped date's millis.
				List<EventVO> data = hashMap.get(dataTemp);
				Intent intent = new Intent(ScheduleManagementActivity.this,EventListActivity.class);
				intent.putExtra("data", (Serializable)data);
				intent.putExtra("dateTime", date.getTime());
				startActivity(intent);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				String text = "month: " + month + " year: " + year;
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
			}

		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);

	}

	private void setCustomResourceForDates() {
		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.DATE, -18);
		Date blueDate = cal.getTime();

		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 16);
		Date greenDate = cal.getTime();
	}
	/**
	 * 获取全部用户Event信息
	 */
	private void getEventData(){
		Cursor eventCursor = null;
		try {
			// A null projection and selection return every column of every event row.
			eventCursor =  getContentResolver().query(Uri.parse(calanderEventURL), null, null, null, null);
			// The clear runs only after the query returns, so if the query throws, the static map
			// keeps its previous contents.
			hashMap.clear();
			String timeFlag = "";//标记位
			if(eventCursor.getCount() > 0) {

				while (eventCursor.moveToNext()) {
					long event_id = eventCursor.getLong(eventCursor.getColumnIndex("_id"));
					EventVO evnetVO = new EventVO();
					evnetVO.setId(event_id);
					evnetVO.setTitle(eventCursor.getString(eventCursor.getColumnIndex("title")));
					evnetVO.setDescription(eventCursor.getString(eventCursor.getColumnIndex("description")));
					evnetVO.setCalendar_id(eventCursor.getString(eventCursor.getColumnIndex("calendar_id")));
					evnetVO.setDtstart(eventCursor.getLong(eventCursor.getColumnIndex("dtstart")));
					evnetVO.setDtend(eventCursor.getLong(eventCursor.getColumnIndex("dtend")));
					evnetVO.setHasAlarm(eventCursor.getInt(eventCursor.getColumnIndex("hasAlarm")));
					evnetVO.setEventTimezone(eventCursor.getString(eventCursor.getColumnIndex("eventTimezone")));
					// One reminder query per event, selecting rows whose event_id is this event's
					// _id.
					Cursor reCursor =  getContentResolver().query(Uri.parse(calanderRemiderURL), null, "event_id=?",new String[]{
							String.valueOf(event_id) }, null);
					try {
						// When an event has several reminders, each row overwrites the last, so
						// only the final row's event_id and minutes are kept.
						while (reCursor.moveToNext()) {
							evnetVO.setEvent_id(reCursor.getLong(reCursor.getColumnIndex("event_id")));
							evnetVO.setMinutes(reCursor.getInt(reCursor.getColumnIndex("minutes")));
						}
					} finally {
						// Closed in finally so a failure reading a column still releases the
						// reminder cursor before the exception reaches the outer catch.
						reCursor.close();
					}

					//分类数据
					Date tempDate = new Date(evnetVO.getDtstart());
					String dateStr = format.format(tempDate);
					// Events are grouped by runs of equal start date in cursor order. When a date
					// starts a new run, the events already read for it are carried on, so rows
					// dated A, B, A leave both A events under A.
					if(timeFlag.equals(dateStr)){//时间一致
						tempData.add(evnetVO);
						hashMap.put(timeFlag,tempData);
					}else{
						timeFlag = dateStr;
						// timeFlag starts as "", so the first event always takes this branch; a
						// date already in the map gets its existing list back instead of a new
						// one.
						tempData = hashMap.containsKey(dateStr) ? hashMap.get(dateStr) : new ArrayList<EventVO>();
						tempData.add(evnetVO);
						hashMap.put(timeFlag,tempData);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			// The null check covers a query that threw before assigning the cursor.
			if (eventCursor != null) {
				eventCursor.close();
			}
		}
	}
}
