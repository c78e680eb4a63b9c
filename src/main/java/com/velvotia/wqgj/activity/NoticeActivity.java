/*
 * Lists the user's notices in a pull-to-refresh, load-more list, optionally filtered by the search
 * box. Refresh, search and the first load request page 1, while load-more advances pagenumber.
 * Every request goes through loadNotice, and noticeLoadListener merges the reply into notices and
 * rebinds the list. pagenumber is shared between them: the listener uses it to decide whether to
 * append, to detect the last page, and to roll back after an error.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.NoticeListviewAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.NoticeVO;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>Discription:[消息]</p>
 */
public class NoticeActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

	@Override
	public void onRefresh() {
		// Resets to page 1 so the response replaces the list instead of being appended to it.
		pagenumber = 1;
		loadNotice();
	}

	@Override
	public void onLoadMore() {
		// Advances before loading; onError steps it back if the request fails, so the next pull
		// asks for the same page again.
		pagenumber++;
		loadNotice();
	}
	// ============================================================================================================
	/** 数据定义 */
	private static final String TAG = NoticeActivity.class.getSimpleName();
	// ============================================================================================================
	/** 控件定义 */
	private ImageButton titleBack;
	private ImageView searchBtn;
	private EditText searchEdit;
	private ImageView cancelBtn;
	
	private XListView listview;
	private TextView titleText;
	// ============================================================================================================
	/** 网络请求定义 */
	private LoadControler userLoadcontroler;
	private VolleyUtil volleyUtil;
	private AppService appService;
	// ============================================================================================================
	/** 自定义数据类型定义 */
	private List<NoticeVO> notices;

	// ============================================================================================================
	/** 数据定义 */
	private Integer pageSize = 20;
	/**
	 * 1-based page index sent as page_number; with pageSize it gives the expected item count, so
	 * after page 3 a full result holds 60 notices.
	 */
	private Integer pagenumber = 1;
	private String searchKey;
	// ============================================================================================================
	/**
	 * <p>Discription:[【覆盖】生命周期方法]</p>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_listview_view);
		volleyUtil = new VolleyUtil(this);
		appService = new AppService(this);
		Setting.setSettings(this);
		initView();
		setListener();
		loadNotice();
	}
	
	/* 消息管理加载请求监听器 */
	private RequestManager.RequestListener noticeLoadListener = new RequestManager.RequestListener() {
		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG,"加载返回的结果是:" + submitResult);
				if (ResultUtil.getInstance().checkResult(submitResult,NoticeActivity.this)) {
					List<NoticeVO> page = SynchronizationUtil.json2Notice(submitResult);
					// Page 1 replaces the list and later pages are appended; each response sets a
					// new adapter over the whole list.
					if(pagenumber>1)page.addAll(0,notices);
					notices = page;
					listview.setAdapter(new NoticeListviewAdapter(NoticeActivity.this, notices,R.layout.notice_listview_view));
					// A null or empty list after a successful check shows the empty view instead.
					if(notices!=null&&notices.size()>0){
						// Fewer items than pageSize times pagenumber means the last page came back
						// short. On page 2 a total of 35 is below 40, so load-more is marked
						// exhausted, while exactly 40 leaves it enabled.
						if(notices.size()<pageSize*pagenumber)
							ListviewUtil.getInstance().setNomore(listview);
					}else ListviewUtil.getInstance().setEmptyView(NoticeActivity.this,listview);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block runs whether parsing succeeds or throws, so the dialog and
				// both pull indicators are cleared either way.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// Only load-more pages are rolled back; a failed refresh leaves pagenumber at 1.
			if (pagenumber > 1)
				pagenumber--;
			listview.stopLoadMore();
			listview.stopRefresh();
		}

		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载...");
			progressDialog.show();
		}
	};

	/**
	 * <p>Discription:[加载]</p>
	 */
	private void loadNotice() {
		JSONObject paramObj;
		try {
			// The search text is read on every call, so refresh and load-more keep the current
			// filter; the key passes through ecode before it is sent.
			searchKey = searchEdit.getText().toString();
			paramObj = new JSONObject();
			paramObj.accumulate("search_key", ecode(searchKey));
			paramObj.accumulate("page_number", pagenumber);
			paramObj.accumulate("page_size", pageSize);
			// Each call overwrites userLoadcontroler, so onDestroy cancels only the most recent
			// request.
			userLoadcontroler = volleyUtil.post("/notice/loadHistory", paramObj,noticeLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>Discription:[初始化控件]</p>
	 */
	private void initView(){
		titleBack = (ImageButton)findViewById(R.id.titleBack);
		searchBtn = (ImageView)findViewById(R.id.searchBtn);
		searchEdit = (EditText)findViewById(R.id.searchEdit);
		cancelBtn = (ImageView)findViewById(R.id.cancelbutton);
		listview = (XListView)findViewById(R.id.listview);
		titleText = (TextView)findViewById(R.id.titleText);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// The title comes from the app entry with code MY_NOTICE in AppService.
		titleText.setText(appService.getAppBycode("MY_NOTICE").getAppName());
	}
	
	/**
	 * <p>Discription:[列表Item点击响应]</p>
	 * @param detail
	 */
	public void itemClick(NoticeVO detail) {
	       // A null notice is ignored; otherwise the detail screen opens with the notice's id.
	       if (detail != null) {
	           WindowsUtil.getInstance().goNotifydetailActivity(NoticeActivity.this, detail.getNoticeId());
	        }
	}
	
	/**
	 * <p>Discription:[监听]</p>
	 */
	private void setListener(){
		titleBack.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The clear button is visible only while the search box holds text.
				if (s.length()>0) {
					cancelBtn.setVisibility(View.VISIBLE);
				}else{
					cancelBtn.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userLoadcontroler != null)
			userLoadcontroler.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.cancelbutton:
			// Clearing the box does not reload, so the list keeps its filtered rows until the next
			// search, refresh or load-more.
			searchEdit.setText("");
			break;
		case R.id.searchBtn:
			// A new search starts from page 1 so its results replace the current list.
			pagenumber = 1;
			loadNotice();
			break;
		}
	}
}
