/*
 * Lists subordinates page by page, with pull-to-refresh, load-more and a keyword search, and opens
 * one of three history screens for the tapped person. loadSubordinate sends the current search
 * text, pagenumber and pageSize to the server, and subordinateLoadListener merges the returned
 * page into users and rebuilds the adapter. pagenumber is the shared cursor: refresh and search
 * reset it to 1, load-more raises it, and a failed request lowers it again. The link_type extra
 * decides which screen an item tap opens.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.SubordinateAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.SubordinateVO;

import java.util.List;

import org.json.JSONObject;

public class SubordinateActivity extends BaseActivity  implements XListView.IXListViewListener,View.OnClickListener{
	private static final String TAG = SubordinateActivity.class.getSimpleName();
	/**
	 * Rows requested per call; also used to tell when the last page has arrived.
	 */
	private Integer pageSize=50;
	private Integer pagenumber=1;
	private XListView listview;
	private ImageButton titleBack;
	private ImageView cancelBtn;
	private ImageView searchBtn;
	private EditText searchEdit;
	private String searchKey;
	private String type;
	private LoadControler userLoadcontroler;
	private List<SubordinateVO> users;
	private VolleyUtil volleyUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subordinate_listview_view);
		volleyUtil = new VolleyUtil(this);
		Setting.setSettings(SubordinateActivity.this);
		initView();
		setListener();
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			type = bundle.getString("link_type");
		}
		
		loadSubordinate();
	}

	/**
	 * 加载下属
	 */
	private void loadSubordinate() {
		try {
			// The key is read from the box on every call, so refresh and load-more keep whatever
			// filter text is currently typed, even if search was never pressed.
			searchKey=searchEdit.getText().toString();
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("search_key",ecode(searchKey));
			paramObj.accumulate("page_number",pagenumber);
			paramObj.accumulate("page_size",pageSize);
			// Only the latest controller is kept, so onDestroy can cancel just the most recent
			// request.
			userLoadcontroler = volleyUtil.post("/contact/loadSubordinate", paramObj, subordinateLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private RequestManager.RequestListener subordinateLoadListener=new RequestManager.RequestListener() {
		
		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try{
				Global.log(TAG, "加载返回的结果是:"+submitResult);
				boolean trues=ResultUtil.getInstance().checkResult(submitResult,SubordinateActivity.this);
				if(trues){
					List<SubordinateVO> page=SynchronizationUtil.json2Subordinate(submitResult);
					// For later pages the earlier rows are put in front, keeping the list in page
					// order; page 1 replaces the list outright.
					if(pagenumber>1)page.addAll(0,users);
					users=page;
					if(users!=null && users.size()>0){
						listview.setAdapter(new SubordinateAdapter(SubordinateActivity.this, users,R.layout.promotion_history));
						// Fewer rows than a full set of pages means the server ran out: with
						// pageSize 50 on page 2, 80 rows is below 100, so load-more is switched
						// off.
						if(users.size() < pageSize.intValue()*pagenumber){
							ListviewUtil.getInstance().setNomore(listview);
						}
					}else{
						// An empty result still gets a fresh adapter, so old rows are cleared
						// before the empty view is shown.
						listview.setAdapter(new SubordinateAdapter(SubordinateActivity.this, users,R.layout.promotion_history));
						ListviewUtil.getInstance().setEmptyView(SubordinateActivity.this,listview);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Runs whatever the outcome, so the dialog and the pull indicators are cleared
				// after each reply.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		}
		
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载...");
			progressDialog.show();
		}
		
		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Undoes the increment from onLoadMore so the next load-more asks for the same page
			// again; page 1 stays at 1.
			if(pagenumber>1)pagenumber--;
			listview.stopLoadMore();
			listview.stopRefresh();
		}
	};
	
	/**
	 * 初始化
	 */
	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		cancelBtn = (ImageView) findViewById(R.id.cancelbutton);
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
	}
	
	/**
	 * 设置各监听器
	 */
	private void setListener(){
		titleBack.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		//点击item事件的处理响应函数
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Position is reduced by one before indexing users, so list position 1
						// maps to users.get(0).
						SubordinateVO vo=users.get(position-1);
						Long userId=vo.getUserId();
						// A link_type other than these three, or none at all, leaves the tap
						// without effect.
						if("WEEK_LOG".equals(type)){
							WindowsUtil.getInstance().goWeeklogHistoryActivity(SubordinateActivity.this,userId);
						}else if("ACTIVITY_UPLOAD".equals(type)){
							WindowsUtil.getInstance().goPromotionHistoryActivity(SubordinateActivity.this,userId);
						}else if("DAILY_LOG".equals(type)){
							WindowsUtil.getInstance().goSearchUserDailylogActivity(SubordinateActivity.this,userId);
						}
					}
				});
		
		// 监听editText的改变
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.length() > 0) 
					cancelBtn.setVisibility(View.VISIBLE);
				else 
					cancelBtn.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(userLoadcontroler!=null){
			userLoadcontroler.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.cancelbutton:
			// Clearing the text only hides the cancel button through the watcher below; the list
			// is not reloaded until search or refresh.
			searchEdit.setText("");
			break;
		case R.id.searchBtn:
			// Resetting to page 1 makes the result replace the current list rather than append to
			// it.
			pagenumber=1;
			loadSubordinate();
			break;
		}
	}

	@Override
	public void onRefresh() {
		pagenumber=1;
		loadSubordinate();
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the next page, which is appended to the list.
		pagenumber++;
		loadSubordinate();
	}
}
