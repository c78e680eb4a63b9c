/*
 * Shows a paged, searchable list of store records fetched from a server, with two radio buttons
 * that switch between two endpoints. Resume, either radio button, the search button and
 * pull-to-refresh all reset pages to 1, clear data and run AsyncDataLoader with the shared
 * getDataCallBack, while load-more only advances pages. The callback's onStart posts the search
 * text, page number and page size to interfaceStr, and onFinish parses the reply, appends it to
 * data and then rebuilds or refreshes the adapter depending on status.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.XListView.XListView.IXListViewListener;
import com.velvotia.wqgj.adapter.StoreManageAdapter;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.StoreManageVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreManageActivity extends Activity implements OnClickListener, IXListViewListener {

	private HttpUtil httpUtil; //网络请求
	
	private ImageButton titleBack, titleAdd;//返回按钮, 创建按钮
	
	private XListView listview;
	
	private StoreManageAdapter adapter;
	
	private List<StoreManageVO> data;
	
	private ProgressDialog progressDialog;
	
	private EditText search;
	
	private ImageButton search_btn;
	
	private RadioButton my_btn, other_btn;
	
	/**
	 * pages is the 1-based page number sent as page_number; onePageCount is sent as page_size and
	 * is also the threshold onFinish uses to decide whether more pages can be pulled.
	 */
	private int pages = 1, onePageCount = 10;
	
	/**
	 * The initial value matches what my_btn sets, so the first load uses the same endpoint as that
	 * button.
	 */
	private String interfaceStr = "/shops/loadmyshops";
	
	/**
	 * Read by onFinish: "refresh" builds a new adapter over data, any other value only notifies
	 * the existing adapter.
	 */
	private String status = "refresh";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storemanage);
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and every time the activity returns to the foreground, so the list
		// is refetched from page 1 each time.
		status = "refresh";
		pages = 1;
		// Empties the same list instance the adapter holds, so the notify below shows an empty
		// list while the request runs.
		data.removeAll(data);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The last argument makes the dialog cancelable; onFinish dismisses it in its finally
		// block.
		progressDialog = ProgressDialog.show(this, "温馨提示", "正在获取数据", false, true);
		new AsyncDataLoader(getDataCallBack).execute();
	}
	
	private void initView(){
		httpUtil = new HttpUtil(StoreManageActivity.this);
		
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleAdd = (ImageButton) findViewById(R.id.titleAdd);
		listview = (XListView)findViewById(R.id.listview);
		search = (EditText) findViewById(R.id.search);
		search_btn = (ImageButton) findViewById(R.id.search_btn);
		
		my_btn = (RadioButton) findViewById(R.id.my_btn);
		other_btn = (RadioButton) findViewById(R.id.other_btn);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		// Created once and never replaced; each adapter built in onFinish receives this same list.
		data = new ArrayList<StoreManageVO>();
	}
	
	private void setListener(){
		titleBack.setOnClickListener(this);
		titleAdd.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		my_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	         @Override  
	         public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
	        	 	StoreManageVO vo = (StoreManageVO)arg0.getAdapter().getItem(arg2); 
					WindowsUtil.getInstance().goStoreManageDetailedActivity(StoreManageActivity.this, vo, 0L);
	       }  
	    });
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleBack:
			finish();
			break;
		case R.id.titleAdd:
			WindowsUtil.getInstance().goLocatemapActivity(StoreManageActivity.this, "LOCATE_MAP_NEWSHOPS_TYPE");
			break;
		// Both radio cases and the search case repeat the reset sequence from onResume; the radio
		// cases also swap interfaceStr and the text colours before reloading.
		case R.id.my_btn:
			my_btn.setTextColor(Color.WHITE);
			other_btn.setTextColor(Color.BLACK);
			this.interfaceStr = "/shops/loadmyshops";
			status = "refresh";
			pages = 1;
			data.removeAll(data);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			progressDialog = ProgressDialog.show(this, "温馨提示", "正在获取数据", false, true);
			new AsyncDataLoader(getDataCallBack).execute();
			break;
		case R.id.other_btn:
			my_btn.setTextColor(Color.BLACK);
			other_btn.setTextColor(Color.WHITE);
			this.interfaceStr = "/shops/loadbranch";
			status = "refresh";
			pages = 1;
			data.removeAll(data);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			progressDialog = ProgressDialog.show(this, "温馨提示", "正在获取数据", false, true);
			new AsyncDataLoader(getDataCallBack).execute();
			break;
		case R.id.search_btn:
			status = "refresh";
			pages = 1;
			data.removeAll(data);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			progressDialog = ProgressDialog.show(this, "温馨提示", "正在获取数据", false, true);
			new AsyncDataLoader(getDataCallBack).execute();
			break;
		}
	}


	@Override
	public void onRefresh() {
		status = "refresh";
		pages = 1;
		data.removeAll(data);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		new AsyncDataLoader(getDataCallBack).execute();
	}


	@Override
	public void onLoadMore() {
		status = "loadmore";
		// Example: after the first page loads, pages becomes 2, page_number 2 is requested and its
		// rows are appended to data.
		pages++;
		new AsyncDataLoader(getDataCallBack).execute();
	}
	
	public AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback() {

		// Carries the response from onStart to onFinish; an empty string marks a failed request.
		String submitResult = "";

		@Override
		public void onPrepare() {

		}

		@Override
		public void onStart() {
			try { 
				JSONObject jsonObject = new JSONObject();
				// The search text is Base64-encoded before it is placed in the request.
				jsonObject.put("search_key", Base64Util.getInstance().encode(search.getText().toString()));
				jsonObject.put("page_number", pages);
				jsonObject.put("page_size", onePageCount);
				submitResult = httpUtil.post(interfaceStr, jsonObject);
			} catch (Exception e) {
				submitResult = "";
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				boolean flg = ResultUtil.getInstance().checkResult(submitResult, StoreManageActivity.this);
				if (flg) {
					List<StoreManageVO> list = SynchronizationUtil.getStoreManageJSONObjectputVO(submitResult);
					data.addAll(list);
					// With onePageCount 10, a reply of 7 rows disables pull-to-load, while exactly
					// 10 rows keeps it enabled even if no further rows exist.
					if(list.size() < onePageCount){
						listview.setPullLoadEnable(false);
					}else{
						listview.setPullLoadEnable(true);
					}
					if(status.equals("refresh")){
						adapter = new StoreManageAdapter(StoreManageActivity.this, data, 0);
						listview.setAdapter(adapter);
					}else{
						// Load-more relies on the adapter already created by an earlier refresh.
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {

				// Runs whether the result check passed, failed or threw, so neither the dialog nor
				// the list indicators are left showing.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				listview.stopRefresh();
				listview.stopLoadMore();
			}
		}
	};
}
