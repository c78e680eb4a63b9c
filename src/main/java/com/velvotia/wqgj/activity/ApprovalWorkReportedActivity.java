/*
 * Shows the current user's pending work reports for review, filtered to a month or week date
 * range, and lets several be reviewed in one batch. Rows come from the local WorkReportedService
 * in pages through findDataByPage, which appends to newData, and every change of range goes
 * through updateAdapter to restart at page one. The local store is refilled from the server by
 * serverFetchData, run through getDataCallBack, when it is empty at start and on refresh. Batch
 * review needs a fixed order: titleRefresh enters selection mode, titleSubmit copies the static
 * pendingReview table into selData and opens the review popup, and batchReviewBtn calls submit,
 * whose callback posts the review and then updates local rows and reloads page one.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.ApporvalWorkReportedAdapter;
import com.velvotia.wqgj.adapter.ApporvalWorkReportedRightAdapter;
import com.velvotia.wqgj.service.WorkReportedFileService;
import com.velvotia.wqgj.service.WorkReportedService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ScrollerRunnable;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.WorkReportedAdapterVO;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.vo.WorkReportedResultVO;
import com.velvotia.wqgj.vo.WorkReportedVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 工作上报批阅界面
 * 实现待批阅上报分页查询、数据同步、批量批阅操作
 */
public class ApprovalWorkReportedActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView listview;// ListView界面
	private ImageView titleBack; // 返回按钮
	private TextView titleText; // 标题文字
	private ImageView titleRefresh; // 刷新按钮
	private ImageView titleCancel;//批阅取消按钮
	private ImageView titleSubmit;//批阅提交按钮
	private LinearLayout last_layout ; //上一个月
	private LinearLayout next_layout ; //下一个月
	private LinearLayout last_week_layout ; //上一周
	private LinearLayout next_week_layout ; //下一周
	private RadioButton month_radio ; //按月查询
	private RadioButton week_radio ; //按周查询
	private TextView last_time ; //月初日期
	private TextView next_time ; //月末日期
	private LinearLayout month_layout  ; //月查询布局
	private LinearLayout week_layout  ; //周查询布局
	private TextView week_last_time ; //周开始日期
	private TextView week_next_time ; //周结束日期
	private TextView month_txt;//月
	private TextView week_txt ; //周
	private HttpUtil httpUtil ; //Http请求
	private WorkReportedVO workreportVO ; //实体对象
	private String submitResult ; //后台反馈信息
	private WorkReportedService workReportedService ; //工作上报本地处理服务 
	public static final int page_size = 20; //分页数量
	private WorkReportedFileService workReportedFileService ; //工作上报附件服务
    private List<WorkReportedAdapterVO> data = new ArrayList<WorkReportedAdapterVO>() ; //工作上报列表数据
    private View reviewView ; //批阅界面
    private Button batchReviewBtn ;//批量批阅
    private EditText review_content ;//批阅内容
    private ApporvalWorkReportedAdapter adapter ; //工作上报
    private ApporvalWorkReportedRightAdapter rightAdapter ; //工作上报
    private ProgressDialog progressDialog ; //加载对话框
    /**
     * Holds the week's start at index 0 and its end at index 1, as returned by TimeUtil.getWeek;
     * lastWeek receives them in that order.
     */
    private Date [] date ;  //日期变量
    private int year ; //年变量
    private int month ; //月变量
    private Calendar cal = Calendar.getInstance() ; //日历变量
    /**
     * week and year are the week currently shown; minweek and maxweek are the bounds that
     * checkMinWeek and checkMaxWeek wrap at, read from cal's getMinimum and getMaximum for
     * WEEK_OF_YEAR.
     */
    private int week ; //周变量
    private int minweek ; //最小周
    private int maxweek ; //最大周
    /**
     * stime and etime are yyyy-MM-dd strings passed to the local paged query; lastMonth parses
     * stime and nextMonth parses etime, so both must keep that format.
     */
    private String stime ;//开始时间
    private String etime ;//结束时间
    /**
     * Only read and incremented in initView's load decision.
     */
    private int flag = 0 ; //条件控制
    /**
     * 1-based page number; findDataByPage turns it into a 0-based index for the service.
     */
    public  int page_number = 1 ; //页数
    private Handler mHandler ;

    /**
     * Accumulates every loaded page in display order and is handed to the adapter; it is cleared
     * before each reload from page one.
     */
    private List<WorkReportedVO> newData = new ArrayList<WorkReportedVO>() ; //列表显示数据
    private WorkReportedResultVO workreportedresultVO = null ;  //后台返回信息实体
    /**
     * Snapshot of the rows chosen for review, taken in the titleSubmit branch before the review
     * popup opens; submit reads it and the submit callback empties it on success.
     */
    private List<WorkReportedVO> selData = new ArrayList<WorkReportedVO>() ;//批量批阅所选择上报数据集
    /**
     * Public and static, keyed by Long; in this class it is only read, replaced on cancel, and
     * cleared after its values are copied into selData.
     */
    public static Hashtable<Long , WorkReportedVO> pendingReview  = new Hashtable<Long , WorkReportedVO>();  //待批阅上报数据集
    /**
     * Comma-joined by submit: ids drive the local update, while serverIds are sent to the server
     * as worklog_id.
     */
    private String ids = "" ; //本地ID集
    private String serverIds = "" ; //服务器端ID集
    private PopupWindow popupWindow ; //详细信息弹出框
    private View popView ; //详细信息界面
    private PopupWindow reviewPopupWindow ; //批阅信息弹出框
    /**
     * Called when the activity is first created.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approval_work_reported);
		initView();
		setListener();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		titleBack = (ImageView) findViewById(R.id.titleBack);
		titleRefresh = (ImageView) findViewById(R.id.titleRefresh);
		titleCancel = (ImageView)findViewById(R.id.titleCancel) ; 
		titleSubmit = (ImageView)findViewById(R.id.titleSubmit) ;
		last_layout = (LinearLayout)findViewById(R.id.last_layout) ;
		next_layout = (LinearLayout)findViewById(R.id.next_layout) ;
		month_radio = (RadioButton )findViewById(R.id.month_radio) ;
		week_radio = (RadioButton )findViewById(R.id.week_radio) ;
		last_time = (TextView)findViewById(R.id.last_time);
		next_time = (TextView)findViewById(R.id.next_time);
		last_week_layout = (LinearLayout)findViewById(R.id.last_week_layout) ;
		next_week_layout = (LinearLayout)findViewById(R.id.next_week_layout) ;
		week_layout = (LinearLayout)findViewById(R.id.week_layout) ;
		month_layout = (LinearLayout)findViewById(R.id.month_layout) ;
		week_txt = (TextView)findViewById(R.id.week_txt) ;
		listview = (XListView) findViewById(R.id.listview);
		month_txt = (TextView)findViewById(R.id.month_txt) ;
		
		year = cal.get(Calendar.YEAR) ;
		// Calendar months are 0-based, so one is added for the label; MONTH 0 shows 1.
		month = cal.get(Calendar.MONTH)+1 ;
		maxweek=cal.getMaximum(Calendar.WEEK_OF_YEAR);// 最大星期数
		minweek=cal.getMinimum(Calendar.WEEK_OF_YEAR);// 最小星期数
		week_last_time = (TextView)findViewById(R.id.week_last_time) ;
		week_next_time = (TextView)findViewById(R.id.week_next_time) ;
		httpUtil = new HttpUtil(this); //HTTP请求初始化
		workReportedService = new WorkReportedService(this) ; //工作上报本地处理服务初始化 
		workReportedFileService = new WorkReportedFileService(this) ; //工作上报附件服务初始化
		
		//设置详细出框信息
		popView = getLayoutInflater().inflate(R.layout.apporval_work_reported_detail, null,false) ;
		popupWindow = new PopupWindow(popView ,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
		
		//设置批阅框信息
		reviewView = getLayoutInflater().inflate(R.layout.apporval_work_reported_review, null,false) ;
		batchReviewBtn = (Button)reviewView.findViewById(R.id.batchReviewBtn) ;
		review_content = (EditText)reviewView.findViewById(R.id.review_content) ;
		review_content.setText("已批阅");
		reviewPopupWindow = new PopupWindow(reviewView ,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		reviewPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		reviewPopupWindow.setFocusable(true);
		reviewPopupWindow.setOutsideTouchable(true);
		reviewPopupWindow.update();
		reviewPopupWindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// When opened from a notification, notice_id names it and a value above zero cancels
			// it; getInt yields 0 when the key is absent, so nothing is cancelled then.
			int noticeID = bundle.getInt("notice_id");
			System.out.println(noticeID);
			if (noticeID > 0) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(noticeID);
			}
		}
		mHandler = new Handler();
        newData = new ArrayList<WorkReportedVO>(); //初始化数据
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        setData(); //当月查询范围须在加载列表前设置
        int count = workReportedService.getWorkReportedCount(); //获取数据条数
        // flag starts at 0 and is only touched here, so on this pass the post-increment yields 0
        // and the branch depends on count alone.
        if (count>0 || flag++>1) { //本地已有数据时直接加载列表，否则从后台同步
            findDataByPage(page_number); //分页查询显示上报数据
        } else {
            // With no local rows, syncs first; getDataCallBack's onFinish then loads page one.
            new AsyncDataLoader(getDataCallBack).execute(); //异步加载查询后台数据
        }
	}

	/**
	 * 设置监听处理
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		titleRefresh.setOnClickListener(this);
		last_layout.setOnClickListener(this);
		next_layout.setOnClickListener(this);
		month_radio.setOnClickListener(this) ;
		week_radio.setOnClickListener(this) ;
		last_week_layout.setOnClickListener(this) ;
		next_week_layout.setOnClickListener(this) ;
		titleCancel.setOnClickListener(this) ;
		titleSubmit.setOnClickListener(this) ;
		batchReviewBtn.setOnClickListener(this);
	}

	/**
	 * 设置当月查询范围
	 */
	@SuppressWarnings("unchecked")
	public void setData() {
		last_time.setText(TimeUtil.getInstance().getMonthFirstDay("yyyy-MM-dd"));
		next_time.setText(TimeUtil.getInstance().getMonthLastDay("yyyy-MM-dd"));
		// Label and query range use the same yyyy-MM-dd strings, so lastMonth and nextMonth can
		// parse them back.
		stime = TimeUtil.getInstance().getMonthFirstDay("yyyy-MM-dd");
		etime = TimeUtil.getInstance().getMonthLastDay("yyyy-MM-dd");
		month_txt.setText(month+"");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 实现View.OnClickListener接口，单击事件实现
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.titleBack:
				finish();
				break;
			case R.id.batchReviewBtn: 
				// Submits only when the review text is non-empty; selData was filled by the
				// titleSubmit branch before the popup holding this button was shown.
				if(!review_content.getText().toString().equals("")){
					submit(selData);
				}
				break ;
			case R.id.titleRefresh:
				// Enters selection mode: the adapter class's static flag is cleared and rows are
				// redrawn, and the title swaps the refresh icon for cancel and submit.
				// rightAdapter is created by the first findDataByPage call.
				ApporvalWorkReportedRightAdapter.flag=false ;
				rightAdapter.notifyDataSetChanged();
				titleCancel.setVisibility(View.VISIBLE) ;
				titleSubmit.setVisibility(View.VISIBLE) ;
				titleRefresh.setVisibility(View.GONE) ;
				break ;
			case R.id.titleCancel: //取消批阅
				ApporvalWorkReportedRightAdapter.flag = true; 
				titleCancel.setVisibility(View.GONE) ;
				titleSubmit.setVisibility(View.GONE) ;
				titleRefresh.setVisibility(View.VISIBLE) ; 
				// A fresh table drops any selection made so far before the rows are redrawn.
				pendingReview = new Hashtable<Long , WorkReportedVO>() ;
				rightAdapter.notifyDataSetChanged();
				break ;
			case R.id.titleSubmit: //提交执行
				// With a selection, leaves selection mode, opens the review popup and copies
				// pendingReview's values into a new selData; the table is cleared afterwards, so
				// the copy is what submit will send.
				if(pendingReview.size()>0){
					titleCancel.setVisibility(View.GONE) ;
					titleSubmit.setVisibility(View.GONE) ;
					titleRefresh.setVisibility(View.VISIBLE) ; 
					reviewPopupWindow.showAtLocation(listview, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0);
				    selData = new ArrayList<WorkReportedVO>() ;
					Iterator<Long> it = pendingReview.keySet().iterator() ;
					Long key = null ;
					WorkReportedVO value = null ;
					while(it.hasNext()){
						key = it.next() ;
						value = pendingReview.get(key) ;
						selData.add(value) ;
					}
					// Setting the flag back to true and clearing pendingReview mirror the cancel
					// branch, so rows redraw without selection.
					ApporvalWorkReportedRightAdapter.flag = true; 
					pendingReview.clear();
					rightAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.show(this, "请选择需要批阅的工作上报！");
				}
				break ;
			case R.id.month_radio : //按月查询
				month_layout.setVisibility(View.VISIBLE) ;
				week_layout.setVisibility(View.GONE) ;
				// Returns to the current month from cal, resets the range with setData and reloads
				// page one.
				month = cal.get(Calendar.MONTH)+1 ;
				setData() ;
				updateAdapter() ;
				break ;
			case R.id.week_radio : //按周查询
				month_layout.setVisibility(View.GONE) ;
				week_layout.setVisibility(View.VISIBLE) ;
				week = cal.get(Calendar.WEEK_OF_YEAR) ;
				// Late December days can already fall in week 1 of the next year.
				if (week == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
					year = cal.get(Calendar.YEAR) + 1;
				}
				week_txt.setText(week+"");
				// getWeek gives the start and end dates; lastWeek then sets the labels and range
				// and reloads.
				date = TimeUtil.getWeek(year,week) ;
				lastWeek(date[0] ,date[1]) ;
				break ;
			case R.id.last_layout : //上月按钮事件
				lastMonth() ;
				break ;
			case R.id.next_layout : //下月按钮事件
				nextMonth() ;
				break ;
			case R.id.last_week_layout :
				// checkMinWeek moves week back by one, or wraps into the previous year at minweek,
				// before the range is recomputed.
				checkMinWeek(year,week);
				week_txt.setText(week+"");
				date = TimeUtil.getWeek(year,week) ;
				lastWeek(date[0] ,date[1]) ;
				break ;
			case R.id.next_week_layout :
				// checkMaxWeek moves week forward by one, or wraps into the next year at maxweek,
				// before the range is recomputed.
				checkMaxWeek(year,week);
				week_txt.setText(week+"");
				date = TimeUtil.getWeek(year,week) ;
				lastWeek(date[0] ,date[1]) ;
				break ;
		}
	}
	
	private void findDataByPage(int page){ //分页查询数据
		// Service pages are 0-based: page_number 1 asks for index 0.
		int i = page -1 ;
			List<WorkReportedVO> datalist = workReportedService.findWorkReportedPendingByPage(Setting.getUser().getId(),i,stime,etime);
			// Each page is appended in reverse of the order the service returns it.
			for(int j =datalist.size()-1 ;j>=0 ;j--){
				newData.add(datalist.get(j));
			}
			if(i==0){
				// The first page builds a new adapter over newData, together with the detail popup
				// and its view; later pages only notify it.
				rightAdapter = new ApporvalWorkReportedRightAdapter(this,this.newData,0,popupWindow,listview,popView) ;
				listview.setAdapter(rightAdapter); //列表刷新
			}else{
				rightAdapter.notifyDataSetChanged();
				listview.setSelected(true);
				if(datalist!=null){
					// Scrolls to the first row of the page just added: with 20 rows shown and 20
					// more loaded, newData holds 40 and the target is position 20.
					new ScrollerRunnable(listview).start(newData.size()-datalist.size());
				}
			}
		// Ends both pull indicators, whichever way the load was started.
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	
	private void updateAdapter(){ //显示stime至etime的第一页
		// Every range change must restart here, or the new range's rows would be appended after
		// the old ones.
		page_number = 1 ;
		newData.clear();
		findDataByPage(page_number);
	}
	
	private void lastMonth(){ //切换到上一个月
    	try{
    		SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd") ;
    		// Parses stime, the first day of the shown month, and derives the previous month from
    		// it; month wraps so 1 becomes 12, while year is not changed here.
    		Date date = simp.parse(stime) ;
    		last_time.setText(TimeUtil.getInstance().getLastMonthFirstDay(date, "yyyy-MM-dd"));
			next_time.setText(TimeUtil.getInstance().getLastMonthLastDay(date, "yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getLastMonthFirstDay(date, "yyyy-MM-dd");
			etime = TimeUtil.getInstance().getLastMonthLastDay(date, "yyyy-MM-dd");
			month = month==1?12:month-1 ;
			month_txt.setText(month+"");
			updateAdapter();
    	}catch(Exception ex){
    		LogUtil.info(ex);
    	}
	}
	
	private void nextMonth(){ //切换到下一个月
		try{
    		SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd") ;
    		// Parses etime, the last day of the shown month, and derives the next month from it;
    		// month wraps so 12 becomes 1.
    		Date date = simp.parse(etime) ;
    		last_time.setText(TimeUtil.getInstance().getNextMonthFirstDay(date, "yyyy-MM-dd"));
			next_time.setText(TimeUtil.getInstance().getNextMonthLastDay(date, "yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getNextMonthFirstDay(date, "yyyy-MM-dd");
			etime = TimeUtil.getInstance().getNextMonthLastDay(date, "yyyy-MM-dd");
			month = month==12?1:month+1 ;
			month_txt.setText(month+"");
			updateAdapter();
    	}catch(Exception ex){
    		LogUtil.info(ex);
    	}
	}
	
	/**
	 * Used for every week move. It sets both the labels and the stime/etime query range to the
	 * given week, and reloads the list.
	 */
	private void lastWeek(Date sdate ,Date edate){
		try{
			week_last_time.setText(TimeUtil.getInstance().getDate(sdate, "yyyy-MM-dd"));
			week_next_time.setText(TimeUtil.getInstance().getDate(edate, "yyyy-MM-dd"));
			stime = TimeUtil.getInstance().getDate(sdate, "yyyy-MM-dd");
			etime = TimeUtil.getInstance().getDate(edate, "yyyy-MM-dd");
			updateAdapter();
		}catch(Exception ex){
			LogUtil.info(ex);
		}
	}
	
	private void checkMinWeek(int year ,int week){
		// At minweek, moves to the previous year and continues from maxweek; cal's year is set
		// first and the bounds are read again. Otherwise week drops by one, so 10 becomes 9. The
		// parameters shadow the fields, which receive the result.
		if(week==minweek){
			this.year = year-1 ;
			cal.set(Calendar.YEAR, this.year) ;
		    minweek=cal.getMinimum(Calendar.WEEK_OF_YEAR);// 最小星期数
		    maxweek=cal.getMaximum(Calendar.WEEK_OF_YEAR);// 最大星期数
		    this.week = maxweek ;
		}else{
			this.week = this.week - 1 ;
		}
	}
	
	private void checkMaxWeek(int year ,int week){
		// Mirror of checkMinWeek: at maxweek the year rises by one and week restarts at minweek;
		// otherwise week rises by one.
		if(week==maxweek){
			this.year = year+1 ;
			cal.set(Calendar.YEAR, this.year) ;
			System.out.println(cal.get(Calendar.YEAR));
			minweek=cal.getMinimum(Calendar.WEEK_OF_YEAR);// 最小星期数
		    maxweek=cal.getMaximum(Calendar.WEEK_OF_YEAR);// 最大星期数
		    this.week = minweek ;
		}else{
			this.week = this.week + 1 ;
		}
	}
	
	private void serverFetchData(){ //服务器端同步处理方法
		try{
			// Local reports and attachments are replaced only after a successful answer, so a
			// failed or rejected request keeps them.
			submitResult = httpUtil.post("/office/loadWorklog",new JSONObject()); //请求后台获取数据
            boolean flg = ResultUtil.getInstance().checkResult(submitResult, this) ; // 判断返回信息是否成功
            if(flg){ //返回成功
            	// All local reports and attachments are deleted before the server list is written,
            	// so afterwards the tables hold exactly what this reply carried.
            	workReportedService.delWorkReported(); //删除工作上报信息
            	workReportedFileService.delWorkReportedPhoto(); //删除工作上报附件信息
            	List<WorkReportedVO> list = SynchronizationUtil.getWorkReportedJSONObjectputVO(submitResult) ; //获取后台工作上报数据集
            	long id = 0 ;
            	for(WorkReportedVO vo : list){
            		// saveWorkReport returns the new row id, which becomes each attachment's
            		// parent_server_id, so attachments stay linked to their report.
            		id = workReportedService.saveWorkReport(vo) ;   //迭代保存工作上报
            		for(WorkReportedAddPhotoVO file : vo.getFile()){
            			file.setParent_server_id(id); //迭代保存工作上报附件
                		workReportedFileService.saveWorkReportedPhoto(file);
                	}
            		
            	}
            }
		}catch(Exception ex){
			LogUtil.info(ex);
		}
	}
	
	public AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback(){ //请求后台数据接口

		@Override
		public void onPrepare() {
			// The last argument makes the dialog cancelable, so the back key can close it;
			// onKeyDown also dismisses it.
			progressDialog = ProgressDialog.show(ApprovalWorkReportedActivity.this, "温馨提示", "正在获取数据", false, true);
		}

		@Override
		public void onStart() {
			try{
				serverFetchData();
			}catch(Exception ex){
				LogUtil.info(ex);
			}
		}

		@Override
		public void onFinish() {
			try{
	            // The list is rebuilt from local data whether or not the sync succeeded, starting
	            // at page_number, which onRefresh resets to 1.
	            newData.clear();
	            findDataByPage(page_number); //分页查询
			}catch(Exception ex){
				LogUtil.info(ex);
			}finally{
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}
		
	} ;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses a showing progress dialog and then still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		// Resets to page one and runs the full server sync, so a refresh replaces local data when
		// the server answers successfully.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_number = 1 ;
				new AsyncDataLoader(getDataCallBack)
				.execute();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		// After a 1000 ms delay, reads the next local page; no server request is made.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_number++ ;
				findDataByPage(page_number); //分页查询
			}
		}, 1000);
	}
	
	public void submit(List<WorkReportedVO> vo){
		// Both strings are reset, rebuilt as comma-joined lists, and then the trailing comma is
		// cut: ids 3 and 7 give "3,7," and the cut leaves "3,7". vo must hold at least one item
		// for the cut to work. Each item also takes the current review text as its handle content.
		ids = "" ;
		serverIds = "" ;
		for(WorkReportedVO workReportedVO : vo){
			ids += workReportedVO.getId() +"," ; 
			serverIds += workReportedVO.getServer_id() +"," ;
			workReportedVO.setHandleContent(review_content.getText().toString());
		}
		ids = ids.substring(0, (ids.length()-1)) ;
		serverIds = serverIds.substring(0, (serverIds.length()-1)) ;
		System.out.println(ids); 
		System.out.println(serverIds); 
        new AsyncDataLoader(submitDataCallBack).execute();
	}
	
	public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {

        // Shadows the outer submitResult, so this request's reply is kept apart from the sync's
        // reply.
        String submitResult = null;

        /**
         * 提交前显示进度条
         */
        @Override
        public void onPrepare() {
            // Shown without the cancelable argument, unlike the sync dialog.
            progressDialog = ProgressDialog.show(ApprovalWorkReportedActivity.this, "温馨提示","正在提交数据");

        }

        /**
         * 提交批阅内容
         */
        @Override
        public void onStart() {
            try {
            	JSONObject paramObj = new JSONObject();
            	// The review text is sent Base64-encoded by Base64Util, and worklog_id carries the
            	// comma-joined server ids.
            	paramObj.put("handle_content", Base64Util.getInstance().encode(review_content.getText().toString())) ;
            	paramObj.put("worklog_id", serverIds) ;
                submitResult = httpUtil.post("/office/submitWorklogHandle", paramObj);
            } catch (Exception e) {
                LogUtil.info(e);
            }
        }

        /**
         * 服务器层信息返回与场景处理
         */
        @Override
        public void onFinish() {
            try {
                boolean flg = ResultUtil.getInstance().checkResult(submitResult, ApprovalWorkReportedActivity.this);
                if (flg) {
                	// On an accepted reply, data.handle_date must be present; if it is missing,
                	// getString throws, the catch logs it, and the local update and reload are
                	// skipped.
                	JSONObject detailMsg = new JSONObject(submitResult);
            		JSONObject msgObj = detailMsg.getJSONObject("data") ;
            		String handleDate = msgObj.getString("handle_date") ;
            		selData.clear();
            		// Local rows are updated by their local ids with the same review text, then
            		// the list restarts at page one and the popup closes.
            		workReportedService.updateWorkReportedHandlerContentByIds(review_content.getText().toString(), ids);
                	page_number=1;
                	newData.clear();
                	findDataByPage(page_number);
                	reviewPopupWindow.dismiss();
                	
                }
            } catch (Exception e) {
                LogUtil.info(e);
            } finally {
            	// The progress dialog is dismissed whether or not the reply was accepted.
            	progressDialog.dismiss();
        		if(workreportedresultVO!=null){ //提示信息
        			ToastUtil.show(ApprovalWorkReportedActivity.this, workreportedresultVO.getMsg());
            	}
                    
            }
        }
    };
    
}
