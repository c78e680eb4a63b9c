/*
 * Shows the paged daily-log history of the user whose id arrives in the "user_id" extra, fetched
 * from "/dailylog/loadHistory". onResume calls onRefresh, which clears items and resets to page 1.
 * onLoadMore raises pagenumber instead. Both go through loadHistory, whose listener merges the
 * returned page into items and rebuilds the list in initHistory. pagenumber and items are shared
 * between the list callbacks and the listener, and onError steps the page back so a failed
 * load-more asks for the same page next time.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.DailylogHistoryAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.vo.DailylogItemVO;

import java.util.List;

import org.json.JSONObject;

public class SearchUserDailylogActivity extends BaseActivity  implements XListView.IXListViewListener ,View.OnClickListener{
    
	private static final String TAG = SearchUserDailylogActivity.class.getSimpleName();
	
	/**
	 * Stays null when the activity starts without extras; with extras but no "user_id" key,
	 * Bundle.getLong gives 0.
	 */
	private Long userId;
    //listview
  	private XListView historyListview;
  	private List<DailylogItemVO> items;
  	
  	private Integer pageSize = 25;
  	/**
  	 * One-based page index sent as "page_number"; initHistory multiplies it by pageSize to decide
  	 * whether more pages can exist.
  	 */
  	private Integer pagenumber = 1;
  	private Context ctx;
  	
  	private ImageButton titleBack;
  	
  	 //客户端请求服务器
  	private VolleyUtil volleyUtil;

  	//加载之前提交的日志
  	private LoadControler loadHistoryControler;
  	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_user_dailylog_history_view);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	userId = bundle.getLong("user_id");
        }
       // setting初始化
 		this.ctx = this;
 		volleyUtil = new VolleyUtil(this);
 		Setting.setSettings(this);
        initView();
        setListener();

    }
    
    
    /**
  	 * 每次加载历史日志
  	 */
  	private void loadHistory(){
  		try{
  			JSONObject paramObj = new JSONObject();
  			paramObj.accumulate("user_id", this.userId);
  			paramObj.accumulate("page_number", pagenumber);
  			paramObj.accumulate("page_size", pageSize);
  			
  			// Only the latest request is kept, so onDestroy can cancel it; any exception while
  			// building the body is printed and no request is sent.
  			this.loadHistoryControler = volleyUtil.post("/dailylog/loadHistory", paramObj, loadHistoryListener);
  		}catch(Exception e){
  			e.printStackTrace();
  		}
  	}
  	
	
  private RequestManager.RequestListener loadHistoryListener = new RequestManager.RequestListener() {
		
		@Override
		public void onSuccess(String submitResult, String requestURL, int netWorkType) {
			try{
				Global.log(TAG, "加载返回的结果是:"+submitResult);
				if(ResultUtil.getInstance().checkResult(submitResult, ctx)){
		            // Page 1 replaces the rows, a later page is appended to them.
		            List<DailylogItemVO> rows = SynchronizationUtil.json2DailylogHistory(submitResult);
		            // Example: on page 2 with 25 rows held and 10 returned, the old 25 go in
		            // front, giving 35 rows; after onRefresh items is null, so the new rows stand
		            // alone.
		            if (pagenumber > 1 && items != null) rows.addAll(0, items);
		            items = rows;
				    initHistory();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Runs whether parsing succeeded or threw, so the dialog and both pull indicators
				// never stay active after a reply.
				if (progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				historyListview.stopLoadMore();
				historyListview.stopRefresh();
			}
		}
		
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载历史记录...");
			progressDialog.show();
		}
		
		@Override
		public void onError(String errorMsg, String requestURL, int netWorkType) {
			if (progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Undoes the increment from onLoadMore; page 1 is never lowered below 1.
			if (pagenumber > 1) pagenumber--;
			historyListview.stopLoadMore();
			historyListview.stopRefresh();
		}
	};
	
  
	/**
	 * 初始化历史数据显示界面
	 */
	private void initHistory(){
		if(items != null){
			if(items.size() == 0){
				// On an empty list the adapter is not replaced; only the empty view is set.
				ListviewUtil.getInstance().setEmptyView(this, historyListview);
			}else{
				// A new adapter is built over the whole merged list on each load.
				historyListview.setAdapter(new DailylogHistoryAdapter(this, items, R.layout.dailylog_main_view));
				// A last page shorter than pageSize marks the list as having no more.
				if(items.size()<pageSize*pagenumber){
					ListviewUtil.getInstance().setNomore(historyListview);
				}
			}
		}
	}
	
	/**
	 * 设置监听事件
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
            finish();
            break;
		}
	}

	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
        historyListview = (XListView) findViewById(R.id.listview);
		historyListview.setPullLoadEnable(true);
		historyListview.setPullRefreshEnable(true);
		historyListview.setXListViewListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadHistoryControler != null){
			loadHistoryControler.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start too, so volleyUtil and the views set up in onCreate must already
		// exist here. Starts again from page 1.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Clearing items makes the listener treat the next reply as a fresh list rather than
		// appending to it.
		this.items = null;
		this.pagenumber = 1;
		loadHistory();
	}

	@Override
	public void onLoadMore() {
		this.pagenumber++;
		loadHistory();
	}
}
