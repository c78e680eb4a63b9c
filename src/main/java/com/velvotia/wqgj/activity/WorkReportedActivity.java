/*
 * Lists the current user's work reports for a month or week range held in stime and etime, reading
 * the local store through WorkReportedService. The month and week controls change that range and
 * call updateAdapter, which reloads page one into newData. Refreshing, from the title button or a
 * pull, runs getDataCallBack. Its onStart rewrites the local store from the server in
 * serverFetchData, and its onFinish reloads page_number. Load-more raises page_number and appends
 * the next page to newData, the same list the adapter holds.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.WorkReportedRightAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.WorkReportedFileService;
import com.velvotia.wqgj.service.WorkReportedService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.vo.WorkReportedVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the report history of one month or one week from local storage, one page at a time.
 * Refreshing replaces the local copy with the server's data.
 */
public class WorkReportedActivity extends BaseActivity 
implements View.OnClickListener,XListView.IXListViewListener{
	private ImageView titleBack, titleRefresh;
	private TextView titleText;
	private WorkReportedFileService workReportedFileService;
	
	private LinearLayout last_layout, next_layout,next_week_layout,last_week_layout,month_layout,week_layout;
	private HttpUtil httpUtil;
	private RadioButton month_radio, week_radio;
	private TextView last_time, next_time,
			week_last_time, week_next_time;
	
	private Calendar cal = Calendar.getInstance();
	/**
	 * Start and end dates of the selected week as returned by TimeUtil.getWeek; index 0 is the
	 * start and index 1 is the end.
	 */
	private Date[] date;

	private ProgressDialog progressDialog;
	private String submitResult;
	/**
	 * month is 1-based (1 to 12); week is a week-of-year number kept between minweek and maxweek
	 * by checkMinWeek and checkMaxWeek.
	 */
	private int year, month, week, maxweek, minweek;
	private WorkReportedService workReportedService;
	/**
	 * Bounds of the shown range as "yyyy-MM-dd" strings; every local query uses them.
	 */
	private String stime,etime;
	private int flag = 0;

	private TextView week_txt,month_txt;
	private PopupWindow popupWindow;
	private View popView;
	private WorkReportedRightAdapter rightAdapter;
	
	/**
	 * One-based; findDataByPage turns it into the zero-based offset it passes to the service.
	 */
	public int page_number = 1;
	public static final int page_size = 20;
	private XListView listview;
	/**
	 * Backing list of the adapter; reloads clear it and refill it in place, so the adapter keeps
	 * seeing the same list.
	 */
	private List<WorkReportedVO> newData = new ArrayList<WorkReportedVO>();
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_reported_new);

		initView();
		setListener();
		setData();
		
		// The handler must exist before the listener is set, since onRefresh and onLoadMore post
		// to it.
		mHandler = new Handler();
		newData = new ArrayList<WorkReportedVO>();
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		
		//表示此接口只执行一次
		int count = workReportedService.getWorkReportedCount();
		// The server is contacted at start-up only when the local store holds no reports;
		// otherwise the first page is read locally.
		if(count <= 0 && flag++ <= 1){
			new AsyncDataLoader(getDataCallBack).execute();
		}else{
			findDataByPage(page_number);
		}
		
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService = new AppService(this);
		titleText.setText("["+appService.getAppBycode("MY_WORKLOG").getAppName()+"]"+"历史");
		titleBack = (ImageView) findViewById(R.id.titleBack);
		titleRefresh = (ImageView) findViewById(R.id.titleRefresh);
		last_layout = (LinearLayout) findViewById(R.id.last_layout);
		next_layout = (LinearLayout) findViewById(R.id.next_layout);
		month_radio = (RadioButton) findViewById(R.id.month_radio);
		week_radio = (RadioButton) findViewById(R.id.week_radio);
		last_time = (TextView) findViewById(R.id.last_time);
		next_time = (TextView) findViewById(R.id.next_time);
		last_week_layout = (LinearLayout) findViewById(R.id.last_week_layout);
		next_week_layout = (LinearLayout) findViewById(R.id.next_week_layout);
		week_layout = (LinearLayout) findViewById(R.id.week_layout);
		month_layout = (LinearLayout) findViewById(R.id.month_layout);
		week_txt = (TextView) findViewById(R.id.week_txt);
		listview = (XListView) findViewById(R.id.listview);
		month_txt = (TextView) findViewById(R.id.month_txt);
		// Calendar.MONTH is zero-based, so one is added to get 1 to 12.
		year = cal.get(Calendar.YEAR);
		month = cal.get((Calendar.MONTH)) + 1;
		// getMaximum and getMinimum give the calendar-wide bounds of WEEK_OF_YEAR, not the actual
		// number of weeks in this year.
		maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
		minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
		week_last_time = (TextView) findViewById(R.id.week_last_time);
		week_next_time = (TextView) findViewById(R.id.week_next_time);
		httpUtil = new HttpUtil(this);
		workReportedService = new WorkReportedService(this);
		workReportedFileService = new WorkReportedFileService(this);
		// The detail popup is built once here and handed to each new adapter, which uses it to
		// show a report's details.
		popView = getLayoutInflater().inflate(R.layout.work_reported_detail,null,false);
		popupWindow = new PopupWindow(popView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
		newData = new ArrayList<WorkReportedVO>();
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle!=null){
			// getInt returns 0 when "notice_id" is absent, so only a positive id cancels the
			// notification that opened this screen.
			int noticeID = bundle.getInt("notice_id");

			System.out.println(noticeID);
			
			if(noticeID>0){
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(noticeID);
				
			}
		}
		
		
	}

	private void setListener() {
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
	 * Resets the range to the current calendar month; month_txt shows the month field, so callers
	 * must set month first.
	 */
	public void setData() {
		last_time.setText(TimeUtil.getInstance().getMonthFirstDay("yyyy-MM-dd"));
		next_time.setText(TimeUtil.getInstance().getMonthLastDay("yyyy-MM-dd"));
		stime = TimeUtil.getInstance().getMonthFirstDay("yyyy-MM-dd");
		etime = TimeUtil.getInstance().getMonthLastDay("yyyy-MM-dd");
		month_txt.setText(month + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.titleRefresh:
			// Refresh always reloads from page one, because onFinish reads page_number after the
			// fetch.
			page_number = 1;
			new AsyncDataLoader(getDataCallBack).execute();
			break;
		case R.id.month_radio:
			month_layout.setVisibility(View.VISIBLE);
			week_layout.setVisibility(View.GONE);
			// Puts month back to the current month so the label matches the range that setData
			// restores.
			month = cal.get((Calendar.MONTH)) + 1;
			setData();
			updateAdapter();
			break;
		case R.id.week_radio:
			month_layout.setVisibility(View.GONE);
			week_layout.setVisibility(View.VISIBLE);
			week = cal.get(Calendar.WEEK_OF_YEAR);
			// Late December days can already fall in week 1 of the next year.
			if (week == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
				year = cal.get(Calendar.YEAR) + 1;
			}
			week_txt.setText(week + "");
			// The week's start and end dates are passed to lastWeek, which stores them as the
			// range and reloads.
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
			// Steps back one week; from minweek it wraps to maxweek of the previous year.
			checkMinWeek(year, week);
			week_txt.setText(week + "");
			date = TimeUtil.getWeek(year, week);
			lastWeek(date[0], date[1]);
			break;
		case R.id.next_week_layout:
			// Steps forward one week; from maxweek it wraps to minweek of the next year.
			checkMaxWeek(year, week);
			week_txt.setText(week + "");
			date = TimeUtil.getWeek(year, week);
			lastWeek(date[0], date[1]);
			break;
		}
	}
	
	private void findDataByPage(int page){
		// Page 1 gives offset 0 and page 3 gives offset 2; the page size applied to the offset is
		// decided by the service.
		int offset = page - 1;
		List<WorkReportedVO> datalist = workReportedService.findWorkReportedByPage(Setting.getUser().getId(),offset,stime,etime);
		newData.addAll(datalist);
		// The first page builds a new adapter; later pages only notify it, because newData already
		// holds the rows that came before.
		if(offset==0){
			rightAdapter = new WorkReportedRightAdapter(this, newData,
					0, popupWindow,listview, popView);
			listview.setAdapter(rightAdapter);
		}else{
			rightAdapter.notifyDataSetChanged();
			listview.setSelected(true);
			if( null != datalist){
				// Scrolls to the first row just added; with 40 rows after a page of 20, it scrolls
				// to position 20.
				listview.smoothScrollToPosition(newData.size() - datalist.size());
			}
		}
		// Both indicators are stopped because either a pull-refresh or a load-more can lead here.
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * Shows the first page of the range stime to etime.
	 */
	private void updateAdapter() {
		page_number = 1;
		newData.clear();
		findDataByPage(page_number);
	}

	public AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback() {
		@Override
		public void onPrepare() {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(WorkReportedActivity.this,
						"温馨提示",
						"正在获取数据",
						false, true);
			}
		}

		@Override
		public void onStart() {
			try {
				serverFetchData();
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				// findDataByPage appends, so the list is emptied first to keep earlier rows from
				// showing twice after a refresh.
				newData.clear();
				findDataByPage(page_number);
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};

	private void lastMonth() {
		try {
			SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
			// Going back is measured from the current start date, so the range moves exactly one
			// calendar month.
			Date date = simp.parse(stime);
			last_time.setText(TimeUtil.getInstance().getLastMonthFirstDay(date,"yyyy-MM-dd"));
			next_time.setText(TimeUtil.getInstance().getLastMonthLastDay(date,"yyyy-MM-dd"));
			stime  = TimeUtil.getInstance().getLastMonthFirstDay(date,"yyyy-MM-dd");
			etime  = TimeUtil.getInstance().getLastMonthLastDay(date,"yyyy-MM-dd");
			// Month 1 wraps to 12; year is not changed in month mode.
			month = month == 1 ? 12 : month - 1;
			month_txt.setText(month + "");
			updateAdapter();
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}

	private void nextMonth() {
		try {
			SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
			// Going forward is measured from the current end date.
			Date date = simp.parse(etime);
			last_time.setText(TimeUtil.getInstance().getNextMonthFirstDay(date,"yyyy-MM-dd"));
			next_time.setText(TimeUtil.getInstance().getNextMonthLastDay(date,"yyyy-MM-dd"));
			stime  = TimeUtil.getInstance().getNextMonthFirstDay(date,"yyyy-MM-dd");
			etime  = TimeUtil.getInstance().getNextMonthLastDay(date,"yyyy-MM-dd");
			// Month 12 wraps to 1.
			month = month == 12 ? 1 : month + 1;
			month_txt.setText(month + "");
			updateAdapter();
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}

	/**
	 * Despite the name, this sets the shown and stored range to the given start and end dates and
	 * reloads the list. It is used for both the previous and the next week.
	 */
	private void lastWeek(Date date1, Date date2) {
		try {
			week_last_time.setText(TimeUtil.getInstance().getDate(date1,"yyyy-MM-dd"));
			week_next_time.setText(TimeUtil.getInstance().getDate(date2,"yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getDate(date1,"yyyy-MM-dd");
			etime = TimeUtil.getInstance().getDate(date2,"yyyy-MM-dd");
			updateAdapter();
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}

	/**
	 * y and w are the current year and week; at the lowest week the year drops by one, the bounds
	 * are read again for that year and week becomes maxweek.
	 */
	private void checkMinWeek(int y, int w) {
		if (w == minweek) {
			year = y - 1;
			cal.set(Calendar.YEAR, year);
			minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
			maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
			week = maxweek;
		} else {
			week -= 1;
		}
	}

	/**
	 * At the highest week the year rises by one and week becomes minweek; in every other case week
	 * is only incremented.
	 */
	private void checkMaxWeek(int y, int w) {
		if (w == maxweek) {
			year = y + 1;
			cal.set(Calendar.YEAR, year);
			System.out.println(cal.get(Calendar.YEAR));
			minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
			maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
			week = minweek;
		} else {
			week += 1;
		}

	}

	/**
	 * Local reports and photos are replaced only once the server has answered, so a failed request
	 * keeps them. Each report is saved first so its returned id becomes the parent id of its photos.
	 */
	private void serverFetchData() {
		try {
			submitResult = httpUtil.post("/office/loadWorklog",
					new JSONObject());
			boolean flg = ResultUtil.getInstance().checkResult(submitResult,
					this);
			if (flg) {
				workReportedService.delWorkReported();
				workReportedFileService.delWorkReportedPhoto();
				// Turns the reply into report objects, each carrying its own list of photos from
				// getFile.
				List<WorkReportedVO> list = SynchronizationUtil
						.getWorkReportedJSONObjectputVO(submitResult);
				for(WorkReportedVO vo : list){
					long id = workReportedService.saveWorkReport(vo);
					for(WorkReportedAddPhotoVO file :vo.getFile()){
						file.setParent_server_id(id);
						workReportedFileService.saveWorkReportedPhoto(file);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes a showing progress dialog and still passes the key on, so the default back
		// handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		// With a delay of 0 the reload runs after the current listener call returns.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_number = 1;
				new AsyncDataLoader(getDataCallBack).execute();
			}
		}, 0);
		
	}

	@Override
	public void onLoadMore() {
		// page_number is raised before the read, so an empty page still moves the counter forward.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_number++;
				findDataByPage(page_number);
			}
		}, 1000);
	}

	
}
