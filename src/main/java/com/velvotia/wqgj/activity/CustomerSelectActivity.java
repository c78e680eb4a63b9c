/*
 * Lets the user pick customers from a paged server list, either several at once or a single one,
 * and returns them to the caller with result code 10. Every load goes through getDataCallBack,
 * which shows a progress dialog, posts the page number, a page size of 10 and the search text,
 * then parses the reply into customerManagementVO and rebuilds the list. Search and the page
 * buttons only change pages and start a new load, and the page bounds they check come from the
 * last parsed reply. In multiple mode the picks are read from the static customerHashtable when
 * the completion header is tapped.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.CustomerSelectAdapter;
import com.velvotia.wqgj.service.CustomerService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.vo.CustomerManagementVO;
import com.velvotia.wqgj.vo.CustomerVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 客户选择（单选、多选）
 */
public class CustomerSelectActivity extends Activity implements View.OnClickListener{

	private HttpUtil httpUtil;
	
	private CustomerService customerService;
	
	private ImageButton titleBack ; //界面头部--返回
	
	private LinearLayout titleComplete;//界面头部--完成
	
	public static TextView titleText ;//界面头部--标题内容
	
	private ListView listview ;
	
	private ImageButton search_btn;
	
	private ImageButton back;
	
	private ImageButton forward;
	
	private TextView pageCounts;
	
	private TextView page;
	
	private EditText search;
	
	private CustomerSelectAdapter adapter;
	
	private List<CustomerVO> list;
	
	/**
	 * Public static, so it is reachable without a reference to this activity; initView creates it
	 * fresh and onDestroy sets it to null, so it only exists while an instance is alive.
	 */
	public  static Hashtable<Long,CustomerVO> customerHashtable;
	
	/**
	 * Replaced by the caller's "type" extra whenever the launching intent has extras; any value
	 * other than "multiple" makes setData use single-pick mode.
	 */
	private String type = "multiple";   //默认为多选
	private ProgressDialog progressDialog = null ;  //请等待Dialog
	private CustomerManagementVO customerManagementVO = new CustomerManagementVO(); //返回值
	/**
	 * Page number sent with the next request; it changes before the load starts, while the bounds
	 * checks in onClick read the page from the last reply.
	 */
	private int pages = 1;
	
	private List<CustomerVO> resultList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_select);
		
		initView();
		setListener();
	}

	private void initView() {
		httpUtil = new HttpUtil(this);
		customerService = new CustomerService(this);
		titleBack = (ImageButton)findViewById(R.id.titleBack);
		titleComplete = (LinearLayout)findViewById(R.id.titleComplete);
		titleText = (TextView)findViewById(R.id.titleText);
		listview = (ListView)findViewById(R.id.listview);
		search = (EditText)findViewById(R.id.search);
		search_btn = (ImageButton)findViewById(R.id.search_btn);
		back = (ImageButton)findViewById(R.id.back);
		forward = (ImageButton)findViewById(R.id.forward);
		pageCounts = (TextView)findViewById(R.id.pageCounts);
		page = (TextView)findViewById(R.id.page);
		
		customerHashtable = new Hashtable<Long,CustomerVO>();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			type = bundle.getString("type");
		}
		
		// 查询客户信息
		new AsyncDataLoader(getDataCallBack).execute();
	}
	
	private void setListener(){
		titleBack.setOnClickListener(this);
		titleComplete.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		forward.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
			case R.id.titleBack: //返回上一层
				finish();
				break;
				
			case R.id.search_btn://查找
				
				if(!search.getText().equals("")){
					// A new search starts again from page 1.
					pages =1;
					new AsyncDataLoader(getDataCallBack).execute();
				}
				break;
				
			case R.id.back://上一页
				// Example: the reply said page 3 of 5, so back sets pages to 2 and reloads; on
				// page 1 nothing happens.
				if (customerManagementVO.getCurrentPage() > 1) {
					pages--;
					new AsyncDataLoader(getDataCallBack).execute();
				}
				break;
				
			case R.id.forward://下一页
				// On the last page, for example 5 of 5, forward does nothing.
				if (customerManagementVO.getCurrentPage() < customerManagementVO.getCountPage()) {
					pages++;
					new AsyncDataLoader(getDataCallBack).execute();
				}
				break;
				
			
			case R.id.titleComplete://完成
				iterate();
				Intent intent = new Intent();
				// Every entry in customerHashtable goes back under "list"; single mode uses the
				// same result code but the "vo" extra.
				intent.putExtra("list", (Serializable) resultList);
				setResult(10, intent);
				finish();
			
				break;
				
			
		}
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		titleText = null;
		customerHashtable = null;
		super.onDestroy();
	}
	
	/**
	 * 设置ListView中的数据
	 */
	private void setData(String tip,int currentPage) {
		list = customerManagementVO.getCustomerList();
		page.setText("第" + customerManagementVO.getCurrentPage() + "页");
		pageCounts.setText(" 共" + customerManagementVO.getCountPage() + "页");
		
		adapter = new CustomerSelectAdapter(this, list,0,type);
		listview.setAdapter(adapter);
		
		listview.setSelector(R.drawable.listview_item_selector);
		
		// Single mode only: a tap returns that customer at once, while multiple mode sets no item
		// listener here.
		if(!type.equals("multiple")){
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					CustomerVO vo = (CustomerVO) arg0.getAdapter().getItem(arg2);
					Intent intent = new Intent();
					intent.putExtra("vo", vo);
					setResult(10, intent);
					finish();
				}
				
			});
		}
		
	}

	
	/**
	 * 获取用户选择信息
	 */
	private List<CustomerVO> iterate(){
        // A Hashtable has no defined key order, so resultList has no particular order; an empty
        // table gives an empty list.
        Iterator it = customerHashtable.keySet().iterator();
        resultList = new ArrayList<CustomerVO>();
        while (it.hasNext()) {
            Long key = (Long)it.next();
            CustomerVO vo = customerHashtable.get(key);
            
            resultList.add(vo);
        }
        
       return resultList;

	}
	
/**
 * onFinish dismisses the dialog from onPrepare and reads submitResult from onStart, so these three
 * must run in the order prepare, start, finish.
 */
public AsyncDataLoader.Callback  getDataCallBack = new AsyncDataLoader.Callback() {
		
		String submitResult = null;
		boolean flg = false;
		
		@Override
		public void onFinish() {
			try {
				flg = ResultUtil.getInstance().checkResult(submitResult,CustomerSelectActivity.this);
				// If checkResult fails, customerManagementVO keeps the previous reply, and the
				// finally block still redraws the list from it.
				if(flg){
					customerManagementVO = SynchronizationUtil.getCustomerJSONObjectputVO(submitResult);

				}
			} catch (Exception e) {
				LogUtil.info(e);
			}finally{
				progressDialog.dismiss();
				setData("",pages);
			}
			
		}
		
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("page_number", pages);
				paramObj.put("page_size", 10);
				paramObj.put("key_star", search.getText().toString());
				// If the post throws, submitResult keeps its value from the previous load, because
				// this field lives on in the reused callback.
				submitResult = httpUtil.post("/custom/custompage", paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}
		
		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(
					CustomerSelectActivity.this, "温馨提示", "正在加载数据", false, true);
		}
	};

	
}
