/*
 * Collects a title, description, start time and end time for the day passed in the "dateTime"
 * extra. It writes these as an event, with a one-minute alert reminder, through the calendar
 * provider, using URIs and a per-day event cache held as statics on ScheduleManagementActivity.
 * Both time fields share one TimePickerDialog; `type` records which field opened it so the
 * listener fills the right one. Saving is allowed only when all four inputs are non-empty.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.EventVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventAddActivity extends Activity implements View.OnClickListener{
	/**
	 * Either "startTime" or "endTime"; onClick sets it just before showing the picker, and the
	 * time listener reads it.
	 */
	private String type;
	private ImageButton titleBack;
	private ImageButton titleAdd;
	private EditText title;
	private EditText content;
	/**
	 * Times in "HH:mm" form; they stay empty until picked, and an empty value blocks saving.
	 */
	private String sTime = "";
	private String eTime = "";
	private TextView startTime;
	private TextView endTime;
	/**
	 * Only the day part of date is used, both to build the event times and as the cache key.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");	
	private Date date;	
	private long dateTime;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_add);
		initView();		
	}

	private TimePickerDialog timePickerDialog;
	private void initView(){		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Milliseconds of the chosen day; date is set only when extras are present.
			dateTime = bundle.getLong("dateTime");
			date = new Date(dateTime);
		}
		
		titleBack = (ImageButton)findViewById(R.id.titleBack);
		titleAdd = (ImageButton)findViewById(R.id.titleAdd);
		title = (EditText)findViewById(R.id.title);
		content = (EditText)findViewById(R.id.content);
		startTime = (TextView)findViewById(R.id.startTime);
		endTime = (TextView)findViewById(R.id.endTime);
		
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		titleAdd.setOnClickListener(this);
		
		Calendar calendar = Calendar.getInstance();		
		// The picker opens at the current hour with minute 0 in 24-hour mode.
		timePickerDialog = new TimePickerDialog(this, timeListener, calendar.getTime().getHours(), 00,true);	
	}
	
	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// Zero-pads both parts, so hour 9 and minute 5 give "09:05".
			String min = minute<10?("0"+minute):String.valueOf(minute);
			String hrh = hourOfDay<10?("0"+hourOfDay):String.valueOf(hourOfDay);
			
			if(type.equals("startTime")){
				sTime = hrh+":"+min;
				startTime.setText(hrh+":"+min);
			}
			if(type.equals("endTime")){
				eTime = hrh+":"+min;
				endTime.setText(hrh+":"+min);
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.titleBack:
				finish();
				break;
			case R.id.titleAdd:
				if(!title.getText().toString().equals("") && !content.getText().toString().equals("") 
						&& !sTime.equals("") && !eTime.equals("")){
					saveEvent();
				}else{
					ToastUtil.show(this, "请填写完整信息");
				}
				
				break;
			case R.id.startTime:
				type = "startTime";
				timePickerDialog.show();
				break;
			case R.id.endTime:
				type = "endTime";
				timePickerDialog.show();
				break;
		}
		
	}

	Cursor userCursor;
	private void saveEvent() {
		try {	
			Date sDate = null;
			Date eDate = null;
			
			String str = format.format(date);
			SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				// Joins the day with the picked time, for example the formatted day plus " 09:30",
				// and parses it with the "yyyy-MM-dd HH:mm" pattern. If parsing fails the date
				// stays null, the later getTime() throws, and the outer catch drops the save.
				sDate = t.parse(str+" "+sTime);
				 eDate = t.parse(str+" "+eTime); 
			} catch (ParseException e) {
				e.printStackTrace();
			}			
			// Used as the calendar id when the calendar query returns no rows; otherwise the first
			// row's _id is used.
			String cl_id = "10000000000";
			userCursor = getContentResolver().query(Uri.parse(ScheduleManagementActivity.calanderURL), null, null, null, null);
			if (userCursor.getCount() > 0) {				
				userCursor.moveToFirst();
				cl_id = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Events._ID));
			}
	         ContentValues event = new ContentValues(); 
	         event.put("title", title.getText().toString()); 
	         event.put("description", content.getText().toString()); 
	         event.put("calendar_id", cl_id);
	         event.put(CalendarContract.Events.DTSTART, sDate.getTime()); 
			 event.put(CalendarContract.Events.DTEND, eDate.getTime());
			 event.put(CalendarContract.Events.HAS_ALARM, 1); 
	         event.put(CalendarContract.Events.EVENT_TIMEZONE,  TimeZone.getDefault().getID());
	         event.put(CalendarContract.Events.STATUS, 1);
	         event.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);	       
	          
	         // The provider returns a URI whose last path segment is the new event's row id, which
	         // the reminder row needs.
	         Uri newEvent = getContentResolver().insert(Uri.parse(ScheduleManagementActivity.calanderEventURL), event); 	          
	         long id = Long.parseLong(newEvent.getLastPathSegment()); 
	        
	          ContentValues values = new ContentValues();
	          // Adds an alert that fires one minute before the event start.
	          values.put(CalendarContract.Reminders.EVENT_ID, id); 
	          values.put(CalendarContract.Reminders.MINUTES, 1); 
	          values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT); 
	          getContentResolver().insert(Uri.parse(ScheduleManagementActivity.calanderRemiderURL), values); 
	          
	          ToastUtil.show(this, "添加计划成功");
	          
	          // Cached events are keyed by the "yyyy-MM-dd" day string; the new event is appended
	          // to that day's list, or a list is created for it.
	          List<EventVO> list = ScheduleManagementActivity.hashMap.get(str);
	          if(list != null){	 
	        	  EventVO evnetVO = new EventVO();
	        	  evnetVO.setTitle(title.getText().toString());
	        	  evnetVO.setDescription(content.getText().toString());
	        	  evnetVO.setCalendar_id(cl_id);
	        	  evnetVO.setDtstart(sDate.getTime());
	        	  evnetVO.setDtend(eDate.getTime());
	        	  evnetVO.setHasAlarm(1);
	        	  evnetVO.setEventTimezone(TimeZone.getDefault().getID());
	        	  list.add(evnetVO);
	        	  ScheduleManagementActivity.hashMap.put(str, list);
	          }else{
	        	  List<EventVO> list1 = new ArrayList<EventVO>();
	        	  EventVO evnetVO = new EventVO();
	        	  evnetVO.setTitle(title.getText().toString());
	        	  evnetVO.setDescription(content.getText().toString());
	        	  evnetVO.setCalendar_id(cl_id);
	        	  evnetVO.setDtstart(sDate.getTime());
	        	  evnetVO.setDtend(eDate.getTime());
	        	  evnetVO.setHasAlarm(1);
	        	  evnetVO.setEventTimezone(TimeZone.getDefault().getID());
	        	  list1.add(evnetVO);
	        	  ScheduleManagementActivity.hashMap.put(str, list1);
	          }
	          
	          // The screen closes only after every step succeeds; on an exception the trace is
	          // printed and the form stays open.
	          finish();
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}

}
