/*
 * Shows the user's application history as a paged list read from the local store, and opens a
 * detail popup with an application's audit trail when an "applyHistory" broadcast arrives. On
 * creation, an empty local store triggers a server sync through loadSerCallback, which replaces
 * the stored applications and then shows the first page; otherwise the first page is read straight
 * from the store. Pull-to-refresh repeats that sync from page 1, while load-more only reads the
 * next stored page and appends it to newData, the list the adapter is bound to. Week and month
 * navigation moves the stime/etime range using the shared year and week fields. The static item is
 * the one piece of state shared with other code; the detail popup reads it.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.ApplyHistoryAdapter;
import com.velvotia.wqgj.adapter.ApplyTransRecordAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.ApplyService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.ApplyVO;
import com.velvotia.wqgj.vo.AuditRecordsVO;
import com.velvotia.wqgj.vo.LabelPoiAdapterVO;
import com.velvotia.wqgj.widget.MListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 申请历史列表界面
 */
public class ApplyHistoryActivity extends BaseActivity implements XListView.IXListViewListener {
	private TextView weekOrMonth_text; // 显示那一期的标签
	private TextView week_month_text; // 显示是周期还是月期
	private TextView stime_text; // 每期的开始时间
	private TextView etime_text; // 每期的结束时间
	private RadioGroup weekOrMonth_radioGroup; // 日历的周期选择按钮
	private LinearLayout last_layout,next_layout; // 前一个月和后一个月控件
	private Calendar cal;
	/**
	 * year and week are the navigation cursor; minweek and maxweek come from
	 * Calendar.getMinimum/getMaximum, which give the calendar's overall bounds rather than those
	 * of one particular year.
	 */
	private int year, week, minweek, maxweek;
	private Date[] date;
	private ApplyHistoryAdapter rightAdapter; // 右边listView的适配器
	private String stime, etime; // 周期开始和结束日期
	private Context ctx;
	private HttpUtil httpUtil;
	/**
	 * Static, so it outlives this activity; the detail popup reads it, so it must hold the chosen
	 * application before an "applyHistory" broadcast with name 1 arrives.
	 */
	public static ApplyVO item=new ApplyVO(); // 用户点击事件时选择的对象
	private Handler mHandler;
	private XListView apply_listview;
	private ProgressDialog progressDialog;
	private ApplyService applyService;
	/*
	 * listView的弹出框------------Start-----------
	 */
	private View popView;
	private PopupWindow popWindow;
	private TextView  title_text,  // 标题
			ctime_text,  // 生成时间
			content_text, // 内容
			handle_content_text;  // 处理状态
	//用于存放所有审核记录信息
	private List<AuditRecordsVO> recordData;
	private ApplyTransRecordAdapter recordsAdapter;
	private MListView trans_listview; // 历史流转记录列表
	private LinearLayout trans_layout; // 历史记录图层
    private int flag = 0;
    private TextView titleText;
    private ImageButton backBtn, refreshBtn;
    
    public static final int page_size = 20;
	public int page_number = 1;
    /**
     * Holds the full list last parsed from the server; the screen itself is bound to newData.
     */
    private List<ApplyVO> data = new ArrayList<ApplyVO>();//用于存放所有申请信息
    /**
     * Accumulates every page loaded so far, in display order; the list adapter shares this list,
     * so it is cleared and refilled rather than replaced.
     */
    private List<ApplyVO> newData;
    /*
	 * listView的弹出框-------------End------------
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labelpoi_list_view);
		ctx = this;
		Setting.setSettings(ctx);
		this.httpUtil = new HttpUtil(ctx);
		recordData = new ArrayList<AuditRecordsVO>();
		applyService = new ApplyService(ctx);
		cal = Calendar.getInstance();
		initView(); // 初始化布局文件
		setListeners(); // 设置监听事件
		
		mHandler = new Handler();
		newData = new ArrayList<ApplyVO>();
		apply_listview.setPullLoadEnable(true);
		apply_listview.setXListViewListener(this); // 设置监听方式
		
		// The post-increment makes the flag test pass on this first check (0 <= 1), so in practice
		// a store count of zero or less alone decides whether to sync from the server first.
		int finishCount = applyService.getApplyReportedCount();
		if (finishCount <= 0 && flag++ <= 1) {
			new AsyncDataLoader(loadSerCallback).execute();
		} else {
			findDataByPage(page_number);
		}
	}
	
	/**
	 * Apply历史信息的广播接受者
	 */
	public BroadcastReceiver applyHistoryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Only extra name 1 is handled; any other value, or a missing extra (read as -1), is
			// ignored.
			if(intent.getAction().equals("applyHistory")){
				switch (intent.getIntExtra("name", -1)) {
				case 1:
					// 加载流转记录并弹出详情框
					new AsyncDataLoader(loadTranRecordsApplyCallback).execute(); 
					break;
				} 
			} 
		}
	};

	@Override
	public void onStart() {
		// 注册广播接受者
		super.onStart();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("applyHistory");
		// Registering here and unregistering in onStop means the popup can only be triggered while
		// the screen is visible.
		registerReceiver(applyHistoryReceiver, myIntentFilter);
	}

	@Override
	protected void onStop() { 
		// 取消注册广播接受者
		super.onStop();
		unregisterReceiver(applyHistoryReceiver);
	}
	
	@Override
    public void onDestroy() {
          super.onDestroy();
          // Because item is static, clearing it here drops the reference to the last chosen
          // application once the activity is gone.
          ApplyHistoryActivity.item = null;
    }

	/**
	 * 弹出框事件参数
	 */
	private AsyncDataLoader.Callback loadTranRecordsApplyCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
			// Header fields come from the static item: the type plus "申请", a relative creation
			// time and the content.
			title_text.setText(item.getType()+"申请");
					ctime_text.setText(TimeUtil.ago(item.getCreatetime()));
					content_text.setText(item.getContent());
					// The handler result code picks the status line: WH means waiting for the
					// handler, WP means passed, and WB means refused, each with time and remark.
					// Any other code is shown as waiting too.
					if(item.getHandlerResult().equals("WH")){
						handle_content_text.setText("待"+item.getHandler()+"审核");
					}else if(item.getHandlerResult().equals("WP")){
						handle_content_text.setText(item.getHandler()+"[已通过]于"+TimeUtil.ago(item.getHandlerTime())+"："+item.getHandleContent());
					}else if(item.getHandlerResult().equals("WB")){
						handle_content_text.setText(item.getHandler()+"[已拒绝]于"+TimeUtil.ago(item.getHandlerTime())+"："+item.getHandleContent());
					}else{
						handle_content_text.setText("待"+item.getHandler()+"审核");
					}

		}

		@Override
		public void onStart() {
			
			// 获取对应流转记录数据
			recordData = applyService.getTransRecordsById(item.getServerId()); 

		}

		@Override
		public void onFinish() {
			recordsAdapter = new ApplyTransRecordAdapter(ctx, recordData, 0);
			trans_listview.setAdapter(recordsAdapter);
			// The trail section is hidden when there are no records, so the popup then shows only
			// the header fields.
			if (recordData != null && recordData.size() > 0)
				trans_layout.setVisibility(View.VISIBLE);
			else
				trans_layout.setVisibility(View.GONE);
			// 弹出一个PopWindow
			popWindow.showAtLocation(trans_listview, Gravity.CENTER, 0, 0);
		}

	};

	/**
	 * 设置对应的组件
	 */
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService=new AppService(this);
		// The title is "[app name]历史", where the app name comes from the entry with code MY_APPLY;
		// getAppBycode must return a non-null entry or this line throws.
		titleText.setText("["+appService.getAppBycode("MY_APPLY").getAppName()+"]"+"历史");
		backBtn = (ImageButton) findViewById(R.id.titleBack);
		refreshBtn = (ImageButton) findViewById(R.id.titleRight);
		this.stime_text = (TextView) findViewById(R.id.stime_text);
		this.etime_text = (TextView) findViewById(R.id.etime_text);
		this.weekOrMonth_text = (TextView) findViewById(R.id.weekOrMonth_text);
		this.week_month_text = (TextView) findViewById(R.id.week_month_text);
		this.last_layout = (LinearLayout) findViewById(R.id.last_layout);
		this.next_layout = (LinearLayout) findViewById(R.id.next_layout);
		this.weekOrMonth_radioGroup = (RadioGroup) findViewById(R.id.weekOrMonth_group);
		this.apply_listview = (XListView) findViewById(R.id.labelpoi_listview);
		refreshBtn.setVisibility(View.GONE);
		
		/*
		 * 设置弹出框
		 */
		DisplayMetrics dmf = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dmf);
		popView = LayoutInflater.from(ctx).inflate(R.layout.apply_detail_view,
				null, false);
		// The popup is 30 px narrower and 200 px shorter than the display; for example, a
		// 1080×1920 screen gives a 1050×1720 window.
		popWindow = new PopupWindow(popView, dmf.widthPixels - 30,
				dmf.heightPixels - 200, true);
		popWindow.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.drawable.rounded_corners_pop));
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.update();
		popWindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
		/*
		 * 设置弹出框组件
		 */
		this.title_text = (TextView) popView.findViewById(R.id.title_text);
		this.ctime_text = (TextView) popView.findViewById(R.id.time_text);
		this.content_text = (TextView) popView.findViewById(R.id.content_text);
		this.handle_content_text = (TextView) popView
				.findViewById(R.id.handle_content_text);
		this.trans_listview = (MListView) popView
				.findViewById(R.id.trans_records_list);
		this.trans_layout = (LinearLayout) popView
				.findViewById(R.id.trans_layout);
		/*
		 * Apply----------------Start-----------------------
		 */
		// 获取年、周最大值、周最小值
		year = cal.get(Calendar.YEAR);
		// The range starts as today for both ends, in yyyy-MM-dd form, which lastMonth and
		// nextMonth later parse back.
		stime = etime = TimeUtil.getInstance().getDate(cal.getTime(), "yyyy-MM-dd");
		maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
		minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
		/*
		 * Apply-------------End-----------------------------
		 */
	}

	/**
	 * 监听事件
	 */
	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		refreshBtn.setOnClickListener(clickListener);
		last_layout.setOnClickListener(clickListener);
		next_layout.setOnClickListener(clickListener);
	}
	
	/**
	 * 监听事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) { 
			case R.id.titleBack:
				  finish(); 
			      break;
			case R.id.titleRight:
				  // The refresh button is hidden in initView, so this branch only runs if it is
				  // made visible again.
				  new AsyncDataLoader(loadSerCallback).execute();
				  break;
			case R.id.last_layout:
				lastMonth();
				break;
			case R.id.next_layout:
				nextMonth();
				break;
			default:
				break;
			}
		}
	};
	
	private AsyncDataLoader.Callback loadSerCallback = new AsyncDataLoader.Callback() {
    	String result = null;

		@Override
		public void onPrepare() {
			// The last two arguments mean a spinner that is not indeterminate-progress and can be
			// cancelled by the user.
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在同步数据...", false,
					true);
		}

		@Override
		public void onStart() {
			try {
				// The server is asked for the whole history with an empty JSON body; nothing here
				// pages the request.
				result = httpUtil.post("/apply/loadHistory", new JSONObject());

				if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
					data.clear();
					data = SynchronizationUtil.json2ApplyList(result);
					// Local rows are replaced only when the delete succeeds, so a failed delete
					// leaves the old rows in place instead of adding duplicates.
					if (applyService.deleteApplyAll()) {
						applyService.saveApply(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// Clearing the shared list before reloading stops the synced rows from being appended
			// after the old ones.
			newData.clear();
			findDataByPage(page_number);
		}
	};
	
	private void findDataByPage(int page) {
		 // Pages are 1-based in page_number and 0-based in ApplyService, so page 1 reads store
		 // page 0.
		 page = page - 1;
		List<ApplyVO> datalist = applyService.findApplyByPage(page);
		// Each stored page is appended in reverse of the order findApplyByPage returns it.
		for (int i = datalist.size() - 1; i >= 0; i--) {
			newData.add(datalist.get(i));
		}
		// The first page builds a new adapter around newData; later pages only notify it, because
		// newData already holds the appended rows.
		if (page == 0) {
			rightAdapter = new ApplyHistoryAdapter(ctx, newData, 0);
			apply_listview.setAdapter(rightAdapter);
		} else {
			rightAdapter.notifyDataSetChanged();
			apply_listview.setSelected(true);
			if (datalist != null) {
				// Scrolls to the first row of the page just added; for example, a second page of
				// 20 gives newData size 40 and position 20.
				apply_listview.smoothScrollToPosition(newData.size()-datalist.size());
			}
		}
		// Both the pull-header and load-more footer states are reset whichever path ran.
		apply_listview.stopRefresh();
		apply_listview.stopLoadMore();
	}

	/**
	 * 前一个月
	 */
	private void lastMonth() {
		try {
			// In month mode the new range is the month before the one holding stime. In week mode
			// the shared cursor steps back one week and TimeUtil.getWeek supplies that week's
			// start and end. With neither radio checked, only the existing range is redisplayed.
			if (weekOrMonth_radioGroup.getCheckedRadioButtonId() == R.id.month_radio) {
				SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
				Date date = simp.parse(stime);
				stime = TimeUtil.getInstance().getLastMonthFirstDay(
						date, "yyyy-MM-dd");
				etime = TimeUtil.getInstance().getLastMonthLastDay(date,
						"yyyy-MM-dd");
				weekOrMonth_text.setText(TimeUtil.formatDate(stime, "yyyy-MM-dd", "MM")+"");
				week_month_text.setText("月");
			} else if (weekOrMonth_radioGroup.getCheckedRadioButtonId() == R.id.week_radio) {
				checkMinWeek(year, week);
				date = TimeUtil.getWeek(year, week);
				stime = TimeUtil.getInstance().getDate(date[0],
						"yyyy-MM-dd");
				etime = TimeUtil.getInstance().getDate(date[1],
						"yyyy-MM-dd");
				weekOrMonth_text.setText(week + "");
				week_month_text.setText("周");
			}
			stime_text.setText(stime);
			etime_text.setText(etime);

		} catch (Exception e) {
			// A bad stime or etime string makes parse throw; the error is logged and the shown
			// range stays as it was.
			LogUtil.info(e);
		}
	}


	/**
	 * 后一个月
	 */
	private void nextMonth() {
		try {
			if (weekOrMonth_radioGroup.getCheckedRadioButtonId() == R.id.month_radio) {
				SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
				// Moving forward starts from etime, the end of the current range, rather than
				// stime.
				Date date = simp.parse(etime);
				stime = TimeUtil.getInstance().getNextMonthFirstDay(
						date, "yyyy-MM-dd");
				etime = TimeUtil.getInstance().getNextMonthLastDay(date,
						"yyyy-MM-dd");
				weekOrMonth_text.setText(TimeUtil.formatDate(stime, "yyyy-MM-dd", "MM")+"");
				week_month_text.setText("月");
			} else if (weekOrMonth_radioGroup.getCheckedRadioButtonId() == R.id.week_radio) {
				checkMaxWeek(year, week);
				date = TimeUtil.getWeek(year, week);
				stime = TimeUtil.getInstance().getDate(date[0],
						"yyyy-MM-dd");
				etime = TimeUtil.getInstance().getDate(date[1],
						"yyyy-MM-dd");
				weekOrMonth_text.setText(week + "");
				week_month_text.setText("周");
			}
			stime_text.setText(stime);
			etime_text.setText(etime);

		} catch (Exception e) {
			LogUtil.info(e);
		}
	}

	/**
	 * 检查最小周
	 */
	private void checkMinWeek(int year, int week) {
		// Stepping back from the minimum week wraps to the previous year and to maxweek. For
		// example, year 2020 at week minweek becomes year 2019 at week maxweek. Otherwise only the
		// week drops by one.
		if (week == minweek) {
			this.year = year - 1;
			cal.set(Calendar.YEAR, year);
			minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
			maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
			this.week = maxweek;
		} else {
			this.week = this.week - 1;
		}
	}

	/**
	 * 检查最大周
	 */
	private void checkMaxWeek(int year, int week) {
		// Mirror of checkMinWeek: past maxweek the cursor moves to the next year at minweek;
		// otherwise the week rises by one.
		if (week == maxweek) {
			this.year = year + 1;
			cal.set(Calendar.YEAR, year);
			minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
			maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
			this.week = minweek;
		} else {
			this.week = this.week + 1;
		}
	}
	
	/**
	 * XListView下拉刷新的监听器
	 */
	@Override
	public void onRefresh() {
		// A zero delay still defers the sync until the current message on the handler's thread
		// finishes; page_number is reset so the reload starts from the first page.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page_number = 1;
				new AsyncDataLoader(loadSerCallback).execute();
			}
		}, 0);

	}

	/**
	 * XListView上拉加载更多的监听器
	 */
	@Override
	public void onLoadMore() {
		// Load-more never contacts the server; after a one-second delay it reads the next stored
		// page and appends it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page_number += 1;
				findDataByPage(page_number);
			}
		}, 1000);
	}

	/**
	 * 历史对象数组列表的适配器
	 * 
	 */
	class ApplyDateAdapter extends BaseAdapter {

		private LayoutInflater listContainer; // 视图容器
		private List<LabelPoiAdapterVO> date;

		public ApplyDateAdapter(Context ctx, List<LabelPoiAdapterVO> date,
				int error_type) {
			this.date = date;
			listContainer = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return date.size();
		}

		@Override
		public LabelPoiAdapterVO getItem(int position) { 
			return date.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// 显示组件
			ViewHolder holder = null;
			// 对convertView判空
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.labelpoi_list_date_item, null);
				holder = new ViewHolder();

				holder.date_text = (TextView) convertView
						.findViewById(R.id.date_text);
				holder.week_text = (TextView) convertView
						.findViewById(R.id.week_text);
				holder.apply_data_list = (ListView) convertView
						.findViewById(R.id.labelpoi_data_list);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LabelPoiAdapterVO vo = getItem(position);
			// The date is padded to a midnight timestamp before formatting; index 0 of the result
			// fills the day text and index 1 the week text.
			String[] str = TimeUtil.getInstance().setSpecificDateFormat(
					vo.getDate() + " 00:00:00", "dd号");
			holder.date_text.setText(str[0]);
			holder.week_text.setText(str[1]);
			holder.apply_data_list.setAdapter(vo.getApplyHistoryAdapter());
			holder.apply_data_list.setCacheColorHint(0); // 设置默认的缓存颜色，使其颜色为透明色
			// Runs after the nested adapter is set, so it works on that row's current adapter.
			ToastUtil.setListViewHeightBasedOnChildren(holder.apply_data_list);
			return convertView;
		}

		// 用于显示组件
		class ViewHolder {
			public TextView date_text,
					week_text;
			public ListView apply_data_list;
		}
	}
}
