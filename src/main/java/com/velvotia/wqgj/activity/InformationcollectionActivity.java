/*
 * Lists information-collection records for a date range chosen by month or by week. The records
 * are read page by page from a local store and refreshed from the server on demand. The range
 * lives in stime and etime; the month and week controls rewrite both, update their labels and call
 * updateAdapter, which restarts paging at page 1. findDataByPage appends each page to newData, the
 * list the row adapter is built over. A server refresh goes through getDataCallBack: onPrepare
 * shows the progress dialog, onStart runs serverFetchData to replace the local tables, and
 * onFinish reloads the first page from them.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.InformationcollectionAdapter;
import com.velvotia.wqgj.adapter.InformationcollectionRightAdapter;
import com.velvotia.wqgj.service.InformationcollectionFileService;
import com.velvotia.wqgj.service.InformationcollectionService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;
import com.velvotia.wqgj.vo.InformationCollectionVO;
import com.velvotia.wqgj.vo.InformationcollectionAdapterVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class InformationcollectionActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	//未点击右上方刷新按钮 所以只在第一次进入页面时 查看是否存在localData 否则获获取serverData
	private int flag = 0;
	private ImageView titleBack;
	private ImageView titleRefresh;
	private LinearLayout last_layout;
	private LinearLayout next_layout;
	private LinearLayout last_week_layout;
	private LinearLayout next_week_layout;
	private TextView last_time;
	private TextView next_time;
	private RadioButton month_radio;
	private RadioButton week_radio;
	private LinearLayout month_layout;
	private LinearLayout week_layout;
	private InformationcollectionService informationcollectionService;
	private XListView listview;
	private InformationcollectionAdapter adapter;
	private List<InformationcollectionAdapterVO> data = new ArrayList<InformationcollectionAdapterVO>();
	private TextView month_txt;
	private TextView week_txt;
	private Calendar cal = Calendar.getInstance();
	private int month;
	private int year;
	private int minweek;
	private int maxweek;
	private int week;
	private Date date[]; 
	private TextView week_last_time;
	private TextView week_next_time;
	private String stime;
	private String etime;
	private HttpUtil httpUtil;
	private String submitResult;
	private ProgressDialog progressDialog;
	private InformationcollectionFileService informationcollectionFileService;
	private String type ="";
	public static final int page_size=20;
	public int page_number =1;
	private InformationCollectionVO informationCollectionVO ;
	private InformationcollectionRightAdapter rightAdapter;
	private List<InformationCollectionVO> newData = new ArrayList<InformationCollectionVO>();
	private Handler mHandler;
	private View popView;
	private PopupWindow popupWindow ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_collection);
		// initView must run first, because setListener and setData use the views it finds, and
		// setData sets the stime and etime that the first query reads.
		initView();
		setListener();
		setData();
		// The handler is needed by onRefresh and onLoadMore, which the list can call once the
		// listener below is registered.
		mHandler = new Handler();
		newData = new ArrayList<InformationCollectionVO>();
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		int count=informationcollectionService.getInformationCollection(); 
		// When the local table already holds rows, the first page is read from it directly;
		// otherwise a server fetch fills the table and onFinish then shows page 1.
		if(count>0 || flag++ >1){
			findDataByPage(page_number);
		}else{
			new AsyncDataLoader(getDataCallBack).execute();
		}
		
	}

	private void initView() {
		titleBack = (ImageView)this.findViewById(R.id.titleBack);
		titleRefresh = (ImageView)this.findViewById(R.id.titleRefresh);
		last_layout = (LinearLayout)this.findViewById(R.id.last_layout);
		next_layout = (LinearLayout)this.findViewById(R.id.next_layout);
		month_radio = (RadioButton)this.findViewById(R.id.month_radio);
		week_radio = (RadioButton)this.findViewById(R.id.week_radio);
		last_time = (TextView)this.findViewById(R.id.last_time);
		next_time = (TextView)this.findViewById(R.id.next_time);
		last_week_layout = (LinearLayout)this.findViewById(R.id.last_week_layout);
		next_week_layout = (LinearLayout)this.findViewById(R.id.next_week_layout);
		week_layout = (LinearLayout)this.findViewById(R.id.week_layout);
		month_layout = (LinearLayout)this.findViewById(R.id.month_layout);
		week_txt = (TextView)this.findViewById(R.id.week_txt);
		listview = (XListView)this.findViewById(R.id.listview);
		month_txt = (TextView)this.findViewById(R.id.month_txt);
		year = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added: when MONTH is 2, month becomes 3.
		month = cal.get(Calendar.MONTH)+1;
		// These are the smallest and largest week numbers the calendar allows; checkMinWeek and
		// checkMaxWeek move to the other year when the week reaches them.
		maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
		minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
		week_last_time = (TextView)this.findViewById(R.id.week_last_time);
		week_next_time = (TextView)this.findViewById(R.id.week_next_time);
		informationcollectionService = new InformationcollectionService(this);
		informationcollectionFileService = new InformationcollectionFileService(this);
		httpUtil = new HttpUtil(this);
		
		//列表点击的详情界面
		popView = getLayoutInflater().inflate(R.layout.work_reported_detail,null,false);
		// The single popup and its view are created here and handed to each row adapter built in
		// findDataByPage; focusable and outside-touchable let a tap elsewhere close it.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.rounded_corners_pop));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
		
		// Without extras, type stays empty; with extras but no "type" key, Bundle.getString gives
		// null. The value filters every page query.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			type = bundle.getString("type");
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
	
	public void setData() {
		// stime/etime are the "yyyy-MM-dd" bounds that findDataByPage queries; every step sets
		// them and reloads the list.
		last_time.setText(TimeUtil.getInstance().getMonthFirstDay("yyyy-MM-dd"));
		next_time.setText(TimeUtil.getInstance().getMonthLastDay("yyyy-MM-dd"));
		stime = TimeUtil.getInstance().getMonthFirstDay("yyyy-MM-dd");
		etime = TimeUtil.getInstance().getMonthLastDay("yyyy-MM-dd");
		month_txt.setText(month+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			this.finish();
			break;
		case R.id.titleRefresh:
			// Refresh restarts at page 1 because onFinish reloads page_number after the fetch.
			page_number =1;
			new AsyncDataLoader(getDataCallBack).execute();
			break;
		case R.id.month_radio:
			month_layout.setVisibility(View.VISIBLE);
			week_layout.setVisibility(View.GONE);
			// Returning to month mode resets the label to the current month, and setData resets
			// the range to that month's first and last day.
			month = cal.get(Calendar.MONTH)+1;
			setData();
			updateAdapter();
			break;
		case R.id.week_radio:
			month_layout.setVisibility(View.GONE);
			week_layout.setVisibility(View.VISIBLE);
			// Week mode starts from the calendar's current week, used with the year held in the
			// year field.
			week = cal.get(Calendar.WEEK_OF_YEAR);
			week_txt.setText(week+"");
			date = TimeUtil.getWeek(year, week);
			// lastWeek is used for every week change, not only going back. It sets both week
			// labels and stime/etime from date[0] and date[1], and reloads the list.
			lastWeek(date[0],date[1]);
			break;
		case R.id.last_layout:
			lastMonth();
			break;
		case R.id.next_layout:
			nextMonth();
			break;
		case R.id.last_week_layout:
			// checkMinWeek steps this.week back, crossing into the previous year at minweek,
			// before the label and range are rebuilt from the new week.
			checkMinWeek(year, week);
			week_txt.setText(week+"");
			date = TimeUtil.getWeek(year, week);
			lastWeek(date[0],date[1]);
			break;
		case R.id.next_week_layout:
			// checkMaxWeek steps this.week forward, crossing into the next year at maxweek.
			checkMaxWeek(year, week); 
			week_txt.setText(week+"");
			date = TimeUtil.getWeek(year, week);
			lastWeek(date[0],date[1]);
			break;
		default:
			break;
		}
	}
	
	private void lastMonth() {
		try {
			SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
			// The previous month is derived from the first day of the range currently shown.
			Date date = simp.parse(stime);
			last_time.setText(TimeUtil.getInstance().getLastMonthFirstDay(date,"yyyy-MM-dd"));
			next_time.setText(TimeUtil.getInstance().getLastMonthLastDay(date,"yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getLastMonthFirstDay(date,"yyyy-MM-dd");
			etime = TimeUtil.getInstance().getLastMonthLastDay(date,"yyyy-MM-dd");
			// Only the label number wraps here, so month 1 goes to 12; the dates themselves come
			// from TimeUtil.
			month =  (month==1)?12:month-1;
			month_txt.setText(month+"");
			updateAdapter();
		} catch (Exception e) {
			LogUtil.info(e);
		}
		
	}
	
	private void nextMonth() {
		try {
			SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
			// The next month is derived from the last day of the range currently shown.
			Date date = simp.parse(etime);
			last_time.setText(TimeUtil.getInstance().getNextMonthFirstDay(date,"yyyy-MM-dd"));
			next_time.setText(TimeUtil.getInstance().getNextMonthLastDay(date,"yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getNextMonthFirstDay(date,"yyyy-MM-dd");
			etime = TimeUtil.getInstance().getNextMonthLastDay(date,"yyyy-MM-dd");
			month =  (month==12)?1:month+1;
			month_txt.setText(month+"");
			updateAdapter();
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}
	
	private void lastWeek(Date sdate, Date edate) {
		try {
			week_last_time.setText(TimeUtil.getInstance().getDate(sdate, "yyyy-MM-dd"));
			week_next_time.setText(TimeUtil.getInstance().getDate(edate, "yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getDate(sdate,"yyyy-MM-dd");
			etime = TimeUtil.getInstance().getDate(edate,"yyyy-MM-dd");
			updateAdapter();
		} catch (Exception e) {
			LogUtil.info(e);
		}
		
	}
	
	/**
	 * The parameters shadow the fields, and only this.year and this.week change. If week equals
	 * minweek, the year drops by one and week becomes maxweek; otherwise week 10 becomes 9.
	 */
	private void checkMinWeek(int year, int week) {
		if(week == minweek){
			this.year = year - 1 ; 
			cal.set(cal.YEAR, this.year);
			minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
			maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
			this.week = maxweek;
		}else{
			this.week--;
		}
	}
	
	/**
	 * This mirrors checkMinWeek: at maxweek the year goes up by one and week restarts at minweek;
	 * otherwise week 10 becomes 11.
	 */
	private void checkMaxWeek(int year, int week) {
		if(week == maxweek){
			this.year = year + 1 ;
			cal.set(cal.YEAR, this.year); 
			System.out.println(cal.get(Calendar.YEAR));
			minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
			maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
			this.week = minweek;
		}else{
			this.week++;
		}
	}
	
	private void serverFetchData() {
		try{
			// The local tables are replaced only once the server has answered, so a failed fetch
			// keeps them.
			JSONObject jsonParam = new JSONObject();
			submitResult = httpUtil.post("/office/loadInfoHandler", jsonParam);
			boolean flg = ResultUtil.getInstance().checkResult(submitResult,this);
			if (flg) {
				informationcollectionService.delInformationCollection();
				informationcollectionFileService.delInformationcollectionFile();
				List<InformationCollectionVO> list = SynchronizationUtil.getInformationCollectionJSONObjectputVO(submitResult);
				for (Iterator<InformationCollectionVO> iterator = list.iterator(); iterator.hasNext();) {
					InformationCollectionVO vo = iterator.next();
					// The record is saved first because its returned row id becomes the parent_id
					// of each attached file, which links the files to it in the file table.
					long id=informationcollectionService.saveInformationCollection(vo);
					for (Iterator<InformationCollectionAccessoriesFileVO> iterator2 = vo.getFile().iterator(); iterator2.hasNext();) {
						InformationCollectionAccessoriesFileVO file = iterator2.next();
						file.setParent_id(id);
						informationcollectionFileService.saveInformationcollectionFile(file);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			// The dialog is closed here whether or not the fetch succeeded; onFinish closes it
			// again if it is still set.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
		
	}

	public AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback() {
		@Override
		public void onPrepare() {
			// The arguments make the dialog not indeterminate and cancelable, so the user can
			// dismiss it while the fetch runs.
			progressDialog = ProgressDialog.show(InformationcollectionActivity.this, "温馨提示", "正在获取数据", false, true);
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
				// newData is cleared because findDataByPage only appends; page_number is 1 after
				// every refresh path in this class.
				newData.clear();
				findDataByPage(page_number);
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}

	};
	
	/**
	 * 更新ListView
	 */
	private void updateAdapter() {
		// Clearing first matters because findDataByPage only appends, and page 1 builds a new
		// adapter over this same list.
		newData.clear();
		page_number = 1;
		findDataByPage(page_number);
	}
	
	/**
	 * 分页查询
	 * @param page
	 */
	private void findDataByPage(int page){
		//查询分页数据
		List<InformationCollectionVO> datalist = informationcollectionService.findInformationCollectionByPage(page-1,type,stime,etime);
		newData.addAll(datalist);
		// Page 1 builds a fresh adapter over newData; later pages reuse that adapter and only
		// notify it that rows were appended.
		if (page-1==0) {
			rightAdapter= new InformationcollectionRightAdapter(this,newData,0,popupWindow,listview,popView);
			listview.setAdapter(rightAdapter);
		} else {
			rightAdapter.notifyDataSetChanged();
			listview.setSelected(true);
			if(datalist!=null){
				// This scrolls to the first row of the new page. After two pages of 20 rows
				// newData holds 40, so the position is 40 - 20 = 20.
				listview.smoothScrollToPosition( newData.size()-datalist.size());
			}
		}
		// Both list indicators are stopped after each query, so a pull or load-more gesture does
		// not stay pending.
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes a visible progress dialog and then still passes the key to the default
			// handling.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRefresh() {
		// A pull-to-refresh goes through the same server fetch as the title refresh button.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_number =1;
				new AsyncDataLoader(getDataCallBack).execute();
			}
		}, 0);
	}
	@Override
	public void onLoadMore() {
		// After a one-second delay the page counter is advanced and the next page is appended to
		// the list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_number++;
				findDataByPage(page_number);
			}
		}, 1000);
	}

}
