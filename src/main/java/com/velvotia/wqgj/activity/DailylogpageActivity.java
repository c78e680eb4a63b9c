/*
 * Shows the daily-log home screen as three swipeable pages: plans waiting to be completed, log
 * groups waiting to be uploaded, and finished history. Selecting a page, by tab tap or swipe,
 * highlights its tab and reloads that page's data. The first and third pages are fetched from the
 * server through VolleyUtil, with a progress dialog shown while the request runs. The second page
 * is read from the local DailylogService. History is paged: pagenumber and items carry the paging
 * state between onRefresh, onLoadMore and the reply listener.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.DailylogHistoryAdapter;
import com.velvotia.wqgj.adapter.DailyloggroupAdapter;
import com.velvotia.wqgj.adapter.TabAdapter;
import com.velvotia.wqgj.adapter.ViewPagerAdapter;
import com.velvotia.wqgj.adapter.WeeklogWaitCompleteAdapter;
import com.velvotia.wqgj.service.DailylogService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.view.HorizontalListView;
import com.velvotia.wqgj.vo.DailygroupVO;
import com.velvotia.wqgj.vo.DailylogItemVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.vo.WeeklogCompleteVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 日志主页
 */
public class DailylogpageActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	private static final String TAG=DailylogpageActivity.class.getSimpleName();
	private Context ctx;
	private VolleyUtil volleyUtil;
	private DailylogService dailylogService;
	//头部
    private ImageButton titleBack;
    private Button titleAdd;
    
    
    private ViewPager pager;
	private LayoutInflater mInflater;   
    private View waitUploadView,waitCompleteView,historyView;
    private XListView waitCompleteListview,waitUploadListview,historyListview;
    private TextView infoText;
    private ViewPagerAdapter viewPagerAdapter;
	private HorizontalListView tab_listview;
	/**
	 * Tab order matches the page order in mListViews and the indices in every switch: 0 pending
	 * completion, 1 pending upload, 2 history.
	 */
	private String[] tabs={"待完成","待上报","已完成"};
	private TabAdapter tabAdapter;
	private final List<View> mListViews = new ArrayList<View>();
	/**
	 * History rows collected across every page loaded since the last refresh; null means nothing
	 * has been loaded since then.
	 */
	private List<DailylogItemVO> items;
	/**
	 * Parsed pending-completion reply; initWaitComplete reads its "time", "week_name" and
	 * "completes" entries.
	 */
	private Properties p;
	/**
	 * pagenumber is the 1-based history page last requested, and pageSize is the number of rows
	 * asked for per page.
	 */
	private Integer pageSize=25,pagenumber=1;
	private LoadControler loadWaitUploadControler,loadWaitCompleteControler,loadWaitHistoryControler;
	/**
	 * Index of the selected page; onResume uses it to decide which page to reload.
	 */
	private int currIndex=0;//当前页卡编号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The optional "curr_index" extra picks the starting page; without extras it stays 0.
		Bundle bundle=getIntent().getExtras();	
		if(bundle!=null){
			currIndex=bundle.getInt("curr_index");
		}
		setContentView(R.layout.dailylog_main_view);
		ctx=this;
		volleyUtil=new VolleyUtil(this);
		Setting.setSettings(this);
		dailylogService=new DailylogService(this);
		// Views must exist before setListener attaches listeners to them.
		initView();
		setListener();
		//根据传入的索引值进入相应页
		if(currIndex>0){
			// Only a nonzero index needs this, because initView already shows page 0 with tab 0
			// highlighted.
			pager.setCurrentItem(currIndex);
			tabAdapter.setSelected(currIndex);
			tabAdapter.notifyDataSetChanged();
			switch (currIndex) {
			case 0:
				loadWaitComplete();				
				break;
			case 1:
				loadWaitUpload();
				break;
			case 2:
				loadHistory();		  
				break;
			}
		}
	}
	private void initView(){
		//title
		tab_listview=(HorizontalListView)findViewById(R.id.tab_listview);
		tabAdapter=new TabAdapter(ctx,tabs,0);
		tabAdapter.setSelected(0);
		tab_listview.setAdapter(tabAdapter);
		titleBack=(ImageButton)findViewById(R.id.titleBack);
		titleAdd=(Button)findViewById(R.id.titleAdd);
		
		pager=(ViewPager)findViewById(R.id.viewpager);
		mInflater=getLayoutInflater();		
		waitCompleteView=mInflater.inflate(R.layout.dailylog_wait_complete_view, null);
		waitUploadView=mInflater.inflate(R.layout.dailylog_wait_upload_view, null);
		historyView=mInflater.inflate(R.layout.dailylog_history_view, null);
		// The order of these adds fixes each page's position in the pager.
		mListViews.add(waitCompleteView);
		mListViews.add(waitUploadView);
		mListViews.add(historyView);
		waitCompleteListview=(XListView)waitCompleteView.findViewById(R.id.listview);
		infoText=(TextView)waitCompleteView.findViewById(R.id.infoText);
		waitUploadListview=(XListView)waitUploadView.findViewById(R.id.listview);
		historyListview=(XListView)historyView.findViewById(R.id.listview);
		//设置下拉功能
		waitCompleteListview.setPullLoadEnable(false);
		waitCompleteListview.setPullRefreshEnable(false);
		waitUploadListview.setPullLoadEnable(false);
		waitUploadListview.setPullRefreshEnable(false);
		historyListview.setPullLoadEnable(true);
		historyListview.setPullRefreshEnable(true);
		//设置监听器
		historyListview.setXListViewListener(this);
		viewPagerAdapter=new ViewPagerAdapter(mListViews);
		pager.setAdapter(viewPagerAdapter);
		pager.setCurrentItem(0,true);
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.titleAdd:
			WindowsUtil.getInstance().goLocatemapActivity(this, "LOCATE_MAP_DAILYLOG_TYPE");
			break;
		}	
		
	}
	/**
	 * Sends the current user id, pagenumber and pageSize; loadHistoryListener handles the reply.
	 * Any exception while building the request is printed, and no request is sent.
	 */
	private void loadHistory(){
		try {
			UserVO user=Setting.getUser();
			Long userId=user.getId();
			JSONObject paramObj=new JSONObject();
			paramObj.accumulate("user_id", userId);
			paramObj.accumulate("page_number", pagenumber);
			paramObj.accumulate("page_size", pageSize);
			if(loadWaitHistoryControler!=null)loadWaitHistoryControler.cancel(); // an earlier page's late answer must not land on this one
			loadWaitHistoryControler=volleyUtil.post("/dailylog/loadHistory", paramObj, loadHistoryListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void loadWaitComplete(){
		try {
			JSONObject paramObj=new JSONObject();
			// The request body is an empty JSON object; the reply fills p through
			// loadWaitCompleteListener.
			loadWaitCompleteControler=volleyUtil.post("/dailylog/loadWaitComplete", paramObj, loadWaitCompleteListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 打开对应分组下的日志列表
	 * @param vo
	 */
	public void waitUploadItemChanged(DailygroupVO vo){
		WindowsUtil.getInstance().goDailylogshopsActivity(this, vo);
	}
	//加载待上报列表
	private void loadWaitUpload(){
		UserVO user=Setting.getUser();
		// Groups come from local storage, so no progress dialog is shown; both branches install
		// the adapter, and the empty branch also shows the empty view.
		List<DailygroupVO> groups=dailylogService.getDailygroup(user.getId());
		if(groups!=null&&groups.size()>0){
			waitUploadListview.setAdapter(new DailyloggroupAdapter(this, groups, R.layout.dailylog_main_view));
		}else{
			waitUploadListview.setAdapter(new DailyloggroupAdapter(this, groups, R.layout.dailylog_main_view));
			ListviewUtil.getInstance().setEmptyView(this, waitUploadListview);
		}		
	}
	/**
	 * 初始化历史记录列表
	 */
	private void initHistory(){
		// With items null the list is left as it was; with zero rows only the empty view is set.
		if(items!=null){
			if(items.size()==0){
				ListviewUtil.getInstance().setEmptyView(this, historyListview);
			}else{
				// The adapter is rebuilt over the whole accumulated list each time.
				historyListview.setAdapter(new DailylogHistoryAdapter(this, items, R.layout.dailylog_main_view));
				// A last page shorter than 25 rows marks the list as finished.
				if(items.size()<pageSize*pagenumber){
					// The test uses the total row count. Page 1 returning 25 rows gives 25 < 25,
					// false, so load-more stays on. Page 2 adding 10 rows gives 35 < 50, true, so
					// the list is marked as having no more.
					ListviewUtil.getInstance().setNomore(historyListview);
				}
			}
		}		
	}
	/**
	 * 初始化待完成列表
	 */
	private void initWaitComplete(){
		// p is only assigned by a successful pending-completion reply, right before this runs.
		String time=p.getProperty("time");
		String weekName=p.getProperty("week_name");	
		infoText.setText(time+"（"+weekName+"）计划完成如下：");
		// The completes list is stored as an object value, so it is fetched with get and cast
		// rather than with getProperty.
		List<WeeklogCompleteVO> arrays=(List<WeeklogCompleteVO>)p.get("completes");	
		if(arrays!=null&&arrays.size()>0){
			waitCompleteListview.setAdapter(new WeeklogWaitCompleteAdapter(this, arrays, R.layout.dailylog_main_view,time));
		}else{
			ListviewUtil.getInstance().setEmptyView(this, waitCompleteListview);
		}		
	}
	private void setListener(){
		titleBack.setOnClickListener(this);
		titleAdd.setOnClickListener(this);
		tab_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A tab tap only moves the pager; highlighting and loading happen in
				// onPageSelected.
				pager.setCurrentItem(position);
				
			}		
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){			
			public void onPageScrollStateChanged(int arg0) {				
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}
			// Switching to history goes through onRefresh, so it always restarts from page 1.
			public void onPageSelected(int position) {
				currIndex=position;
				tabAdapter.setSelected(position);
				tabAdapter.notifyDataSetChanged();
				switch (position) {
				case 0:
					loadWaitComplete();				
					break;
				case 1:
					loadWaitUpload();
					break;
				case 2:
					onRefresh();		  
					break;
				}	
			}			
		});
	}
	private RequestManager.RequestListener loadWaitCompleteListener=new RequestManager.RequestListener(){

		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

		public void onRequest() {
			progressDialog.setMessage("正在加载待完成计划...");
        	progressDialog.show();// 弹出加载进度信息
		}

		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				boolean ret = ResultUtil.getInstance().checkResult(submitResult,
						DailylogpageActivity.this);
				if (ret) {
					// p must be filled before initWaitComplete reads it.
					p=SynchronizationUtil.json2WeeklogComplete(submitResult);
					initWaitComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

	};
	private RequestManager.RequestListener loadHistoryListener=new RequestManager.RequestListener(){

		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Steps the page counter back so the next load-more asks for the same page again. For
			// example, a failed request for page 3 leaves it at 2. Page 1 is never lowered.
			if(pagenumber>1)pagenumber--;
			// Both indicators are stopped because the error does not show which gesture started
			// the request.
			historyListview.stopLoadMore();
			historyListview.stopRefresh();
		}

		public void onRequest() {
			progressDialog.setMessage("正在加载历史记录...");
			progressDialog.show();// 弹出加载进度信息
		}

		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				boolean ret = ResultUtil.getInstance().checkResult(submitResult,
						DailylogpageActivity.this);
				if (ret) {
					// Page 1 replaces the rows, a later page is appended to them.
					List<DailylogItemVO> rows=SynchronizationUtil.json2DailylogHistory(submitResult);
					// Earlier rows are kept in front. For example, 25 held rows plus 10 new rows
					// from page 2 gives 35 rows in order.
					if(pagenumber>1)rows.addAll(0,items);
					items=rows;
					initHistory();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Runs in finally, so the indicators stop even when parsing throws.
				historyListview.stopLoadMore();
				historyListview.stopRefresh();
			}
		}			
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any history or pending-completion request still outstanding when the screen is
		// destroyed.
		if(loadWaitCompleteControler!=null){
    		loadWaitCompleteControler.cancel();
    	}
		if(loadWaitUploadControler!=null){
			loadWaitUploadControler.cancel();
		}
		if(loadWaitHistoryControler!=null){
			loadWaitHistoryControler.cancel();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//重新进入时重新加载当前页卡的数据
		if(currIndex==0){
			loadWaitComplete();
		}else if(currIndex==1){
			loadWaitUpload();
		}else if(currIndex==2){
			onRefresh();
		}
		
	}
	public void onRefresh() {
		// Clearing items and resetting to page 1 makes the next reply replace the list instead of
		// extending it.
		items=null;
		pagenumber=1;
		loadHistory();
	}
	public void onLoadMore() {
		// The counter is raised before the request, and loadHistoryListener's onError lowers it
		// again if the request fails.
		pagenumber++;
		loadHistory();
	}
}
