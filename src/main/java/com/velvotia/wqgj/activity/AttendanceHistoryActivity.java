/*
 * Shows locally stored attendance records for a date range and lets the user switch between a
 * month view and a week view, or refresh the records from the server. onCreate builds the views,
 * routes every click to onClick and loads the current month. Each range change writes stime and
 * etime and then calls updateAdapter, which re-queries AttendanceService with those two strings
 * and replaces the list adapter. The refresh button runs an AsyncDataLoader whose callback shows a
 * progress dialog, replaces the stored records from the server in onStart, then reloads the list
 * and closes the dialog in onFinish. Week navigation keeps year, week, minweek and maxweek in step
 * with the shared Calendar field cal.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.AttendanceHistoryAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.AttendanceService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.AttendanceVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AttendanceHistoryActivity extends BaseActivity implements View.OnClickListener{
	private ListView listview;
	private ImageButton titleBack,titleRefresh;
	
	private LinearLayout last_layout, next_layout, month_layout, last_week_layout, next_week_layout, week_layout;
	
	private TextView week_txt, last_time, next_time, week_last_time, week_next_time, month_txt;
	
	private RadioButton month_radio, week_radio; 
	
	/**
	 * month is 1-based (Calendar.MONTH plus one); year and week are the week view's position;
	 * minweek and maxweek bound the week number for the year currently set in cal.
	 */
	private int month, week, year, maxweek, minweek;
	
	/**
	 * Starts at the moment the activity is created; checkMinWeek and checkMaxWeek move its year so
	 * that maxweek can be recomputed for the new year.
	 */
	private Calendar cal = Calendar.getInstance();
	
	/**
	 * Start and end of the shown range as yyyy-MM-dd strings; they are the only input
	 * updateAdapter passes to the query, so every navigation step must set both before it reloads.
	 */
	private String stime, etime;
	
	private Date[] date;
	
	private ProgressDialog progressDialog;
	
	private List<AttendanceVO> data = new ArrayList<AttendanceVO>();
	
	private AttendanceHistoryAdapter adapter;
	
	private TextView titleText;
	
	private AttendanceService attendanceService;
	
	private HttpUtil httpUtil;
	
	private String submitResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.attendance_history);
		
		initView();
		
		setListener();
		
		setData();
	}
	
	private void initView(){
		titleText = (TextView)findViewById(R.id.titleText);
		AppService appService = new AppService(this);
		// The title is the name of the app registered under MY_ATTENDANCE, in brackets, followed
		// by a fixed suffix; this relies on getAppBycode returning an entry.
		titleText.setText("["+appService.getAppBycode("MY_ATTENDANCE").getAppName()+"]"+"历史");
		
		
		titleBack = (ImageButton)findViewById(R.id.titleBack);
		titleRefresh = (ImageButton)findViewById(R.id.titleRefresh);
		
		last_layout = (LinearLayout)findViewById(R.id.last_layout);
		next_layout = (LinearLayout)findViewById(R.id.next_layout);
		month_radio = (RadioButton)findViewById(R.id.month_radio);
		week_radio = (RadioButton)findViewById(R.id.week_radio);
		last_time = (TextView)findViewById(R.id.last_time);
		next_time = (TextView)findViewById(R.id.next_time);
		last_week_layout = (LinearLayout)findViewById(R.id.last_week_layout);
		next_week_layout = (LinearLayout)findViewById(R.id.next_week_layout);
		
		week_layout = (LinearLayout)findViewById(R.id.week_layout);
		month_layout = (LinearLayout)findViewById(R.id.month_layout);
		week_txt = (TextView)findViewById(R.id.week_txt);
		listview = (ListView)findViewById(R.id.listview);
		
		attendanceService = new AttendanceService(this);
		httpUtil = new HttpUtil(this);
		
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		// The number of weeks of the calendar's year (52 or 53).
		maxweek = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
		// getMinimum gives the lowest week number the calendar allows, independent of the year,
		// while maxweek above is specific to the year.
		minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
		week_last_time = (TextView)findViewById(R.id.week_last_time);
		week_next_time = (TextView)findViewById(R.id.week_next_time);
		
		month_txt = (TextView)findViewById(R.id.month_txt);
	}
	
	
	/**
	 * 监听相关控件
	 */
	private void setListener(){
		titleBack.setOnClickListener(this);
		titleRefresh.setOnClickListener(this);
		last_layout.setOnClickListener(this);
		next_layout.setOnClickListener(this);
		month_radio.setOnClickListener(this);
		week_radio.setOnClickListener(this);
		last_week_layout.setOnClickListener(this);
		next_week_layout.setOnClickListener(this);
	}
	
	/**
	 * 设置相关控件值
	 */
	public void setData(){
		// The range is always reset to the month TimeUtil reports as current, so choosing the
		// month view discards earlier month navigation.
		last_time.setText(TimeUtil.getInstance().getMonthFirstDay("yyyy-MM-dd"));
		next_time.setText(TimeUtil.getInstance().getMonthLastDay("yyyy-MM-dd"));
		stime = TimeUtil.getInstance().getMonthFirstDay("yyyy-MM-dd");
		etime = TimeUtil.getInstance().getMonthLastDay("yyyy-MM-dd");
		month_txt.setText(month+"");
		
		// Reads local storage only; the server is contacted only through the refresh button.
		data = attendanceService.findAttendanceAll(stime, etime);
		adapter = new AttendanceHistoryAdapter(AttendanceHistoryActivity.this, 0, 0, data);
		listview.setAdapter(adapter);
		listview.setCacheColorHint(0);
		
	}
	
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.titleBack://返回
				finish();
				break;
			case R.id.titleRefresh://重新同步
				 // onFinish reloads with the current stime and etime, so refreshed data appears
				 // within whichever range is on screen.
				 new AsyncDataLoader(getAttendanceHistoryCallBack).execute();
				break;
			case R.id.month_radio://月个人考勤
				month_layout.setVisibility(View.VISIBLE);
				week_layout.setVisibility(View.GONE);
				month = cal.get(Calendar.MONTH) + 1;// 得到月 
				setData();
				break;
			case R.id.week_radio:
				month_layout.setVisibility(View.GONE);
				week_layout.setVisibility(View.VISIBLE);
				week = cal.get(Calendar.WEEK_OF_YEAR);
				// Late December days can already fall in week 1 of the next year.
				if (week == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
					year = cal.get(Calendar.YEAR) + 1;
				}
				week_txt.setText(week+"");
				
				// date holds the week's first and last day at indexes 0 and 1, which lastWeek
				// turns into the range.
				date = TimeUtil.getWeek(year, week);
				
				lastWeek(date[0], date[1]);
				break;
			case R.id.last_layout:
				lastMonth();
				break;
			case R.id.next_layout:
				nextMonth();
				break;
			case R.id.last_week_layout:
				// checkMinWeek updates the week and year fields itself. The arguments carry their
				// values before the change. Example: at week 1 with minweek 1, year drops by one
				// and week becomes that year's maxweek, such as 52.
				checkMinWeek(year, week);
				
				week_txt.setText(week+"");
				
				date = TimeUtil.getWeek(year, week);
				lastWeek(date[0],date[1]);
				break;
			case R.id.next_week_layout:
				// Example: at week 52 when maxweek is 52, year rises by one and week becomes
				// minweek (1); otherwise week just grows by one.
				checkMaxWeek(year, week);
				
				week_txt.setText(week+"");
				
				date = TimeUtil.getWeek(year, week);
				lastWeek(date[0],date[1]);
				break;
			default:
				break;
		}
	}
	
	public AsyncDataLoader.Callback getAttendanceHistoryCallBack = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
			// The dialog is not indeterminate and can be cancelled, so the user can close it while
			// the fetch goes on.
			progressDialog = ProgressDialog.show(AttendanceHistoryActivity.this, "温馨提示", "正在获取数据", false, true);
		}

		@Override
		public void onStart() {
			try {
				
				// Failures are logged so that they do not propagate out of onStart; onFinish then
				// reloads whatever is stored.
				serverFetchData();  
				
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try{
				updateAdapter();
			}catch(Exception e){
				LogUtil.info(e);
			}	
			finally{
				// Dismissed in finally so the dialog closes even when reloading the list throws.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}

		};
	
	/**
	 * 更新ListView
	 */
	private void updateAdapter(){
		data = attendanceService.findAttendanceAll(stime, etime);
		adapter = new AttendanceHistoryAdapter(AttendanceHistoryActivity.this, 0, 0, data);
		listview.setAdapter(adapter);
		listview.setCacheColorHint(0);
	}
	
	/**
	 * 上一月
	 */
	private void lastMonth(){
		try{
			SimpleDateFormat simp=new SimpleDateFormat("yyyy-MM-dd");
	        // stime is the first day of the shown range; TimeUtil derives the previous month's
	        // first and last day from it.
	        Date date = simp.parse(stime);
	        last_time.setText(TimeUtil.getInstance().getLastMonthFirstDay(date,"yyyy-MM-dd"));
			next_time.setText(TimeUtil.getInstance().getLastMonthLastDay(date,"yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getLastMonthFirstDay(date,"yyyy-MM-dd");
			etime = TimeUtil.getInstance().getLastMonthLastDay(date,"yyyy-MM-dd");
			// The month label carries no year, so January steps back to 12.
			month = month == 1 ? 12 : month - 1;
			month_txt.setText(month+"");
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			// Reloading in finally re-queries the list even when parsing fails, and then the range
			// is unchanged.
			updateAdapter();
		}
	}
	
	/**
	 * 下一月
	 */
	private void nextMonth(){
		try{
			SimpleDateFormat simp=new SimpleDateFormat("yyyy-MM-dd");
	        // etime, the last day of the shown range, is the base date for the next month.
	        Date date = simp.parse(etime);	
	        last_time.setText(TimeUtil.getInstance().getNextMonthFirstDay(date, "yyyy-MM-dd"));
			next_time.setText(TimeUtil.getInstance().getNextMonthLastDay(date,"yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getNextMonthFirstDay(date,"yyyy-MM-dd");
			etime = TimeUtil.getInstance().getNextMonthLastDay(date,"yyyy-MM-dd");
			// December wraps forward to 1.
			month = month == 12 ? 1 : month + 1;	
			month_txt.setText(month+"");
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			updateAdapter();
		}
	}
	
	/**
	 * 显示指定周的起止日期并刷新列表
	 * @param sdate
	 * @param edate
	 */
	private void lastWeek(Date sdate, Date edate){
		try{
			
			// Both labels and the range come from the same date pair in yyyy-MM-dd; this serves
			// every displayed week, whether earlier or later.
			week_last_time.setText(TimeUtil.getInstance().getDate(sdate, "yyyy-MM-dd"));
			week_next_time.setText(TimeUtil.getInstance().getDate(edate, "yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getDate(sdate, "yyyy-MM-dd");
			etime = TimeUtil.getInstance().getDate(edate, "yyyy-MM-dd");
			
		}catch (Exception e) {
			LogUtil.info(e);
		}finally{
			updateAdapter();
		}
	}
	
	/**
	 * 切换到上一周，已是第一周时转到上一年的最后一周
	 * 
	 * @param year
	 * @param week
	 */
	private void checkMinWeek(int year, int week){
		// The test uses the passed week, while the else branch decrements the field; at both call
		// sites the two are equal.
		if(week == minweek){
			this.year = year - 1;
			// Moving cal's year changes getActualMaximum, so maxweek reflects the week count (52
			// or 53) of the new year.
			cal.set(Calendar.YEAR, this.year);
			minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
			maxweek = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
			
			this.week = maxweek;
			
		}else{	

			this.week = this.week - 1;
		}
	}
	
	/**
	 * 切换到下一周，已是最后一周时转到下一年的第一周
	 * 
	 * @param year
	 * @param week
	 */
	private void checkMaxWeek(int year, int week){
		if(week == maxweek){
			this.year = year + 1;
			// Setting cal's year first makes the recomputed maxweek belong to the year being
			// entered.
			cal.set(Calendar.YEAR, this.year);

			minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
			maxweek = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
			
			this.week = minweek;
		}else{
			this.week = this.week+1;
		}
	}
	
	/**
	 * 服务同步数据
	 */
	private void serverFetchData(){
		try{
			// Posts an empty JSON object to the history endpoint and keeps the raw response in
			// submitResult.
			submitResult = httpUtil.post("/attendance/loadhistory", new JSONObject());
			
			boolean flg = ResultUtil.getInstance().checkResult(submitResult, this);
			
			// Records are replaced only when checkResult accepts the response.
			if(flg){
				// All local records are deleted before the parsed list is inserted, so the table
				// holds only the server's copy; an exception after the delete leaves only the
				// records saved so far.
				attendanceService.deleteAttendance();
				List<AttendanceVO> list = SynchronizationUtil.getAttendanceHistoryActivityJSONObjectputVO(submitResult);
				for(AttendanceVO vo : list){
					attendanceService.saveAttendance(vo);
				}
			}
		}catch(Exception e){
			LogUtil.info(e);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A showing progress dialog is closed before the normal back-key handling runs.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
