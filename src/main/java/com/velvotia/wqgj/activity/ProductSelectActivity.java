/*
 * Lists local products filtered by the search box and returns the chosen ones to the caller. On
 * creation it syncs the catalogue from the server when the local table is empty, then loads the
 * list; otherwise it loads at once. Choices are held in the static selected map and selectData
 * list, cleared on each search edit and on destroy, and a "select_product" broadcast refreshes the
 * count in the title. The history button hands selectData back with result code 9.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.ProductSelectAdapter;
import com.velvotia.wqgj.service.ProductService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.vo.ProductVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProductSelectActivity extends BaseActivity{
	
	private Context ctx;
	private ImageButton backBtn;
	private Button history;
	private ListView product_list;
	private EditText contact_search;
	private LinearLayout search_layout;
	public static  ProductVO item;
	private TextView titleText;//标题
	/**
	 * Keyed by product id; its size is the count shown in the title.
	 */
	public static HashMap<Long, ProductVO> selected = new HashMap<Long, ProductVO>();//存储被选中的产品信息
	/**
	 * Sent back to the caller as the "selectData" extra; it is an ArrayList, so the Serializable
	 * cast holds.
	 */
	public static List<ProductVO> selectData = new ArrayList<ProductVO>();//存储被选中的产品信息
	private ProductSelectAdapter adapter;
	private ProductService productService; 
	/**
	 * Updated on every text change and passed to findProductList by loadLocCallback.
	 */
	private String params="";//检索参数信息
	private ProgressDialog progressDialog;
	private int flag=0;	
	private HttpUtil httpUtil;
	private List<ProductVO> data=new ArrayList<ProductVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labelpoi_select_list_view);
		ctx=this;
		productService=new ProductService(this);
		httpUtil=new HttpUtil(this);
		Setting.setSettings(ctx);		
		initView();
		setListener();
		// Example: 0 stored products with flag at 0 triggers the server sync; any positive count
		// loads the local list directly.
		int count = productService.getProtuctCount();
		if(count<=0&&flag++<=1){
			 new AsyncDataLoader(loadHistoryCallback).execute();
		}else{
			new AsyncDataLoader(loadLocCallback).execute();
		}
	}
	@Override  
	public void onStart() {  
		super.onStart();  
		System.out.println("-----进入消息组,注册广播");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("select_product");
		registerReceiver(freshReceiver, myIntentFilter);
	}
	@Override  
	protected void onStop() {  
		super.onStop();  
		unregisterReceiver(freshReceiver);
	}
	public BroadcastReceiver freshReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent.getAction().equals("select_product")){
				// Extras 2 and 3 both refresh the count; a missing extra yields -1 and, like any
				// other value, leaves the title alone.
				switch(intent.getIntExtra("name", -1)){
				 case 2:
					 titleText.setText("选择产品("+selected.size()+")");
					 break;
				 case 3:
					 titleText.setText("选择产品("+selected.size()+")");
					 break;	 
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Static state survives the activity, so it is emptied here for the next opening.
		item = null;
		selectData.clear();
		selected.clear();
	}
	private void initView() {
		backBtn = (ImageButton) this.findViewById(R.id.titleLeft);
		history = (Button) this.findViewById(R.id.history);
		titleText = (TextView) this.findViewById(R.id.titleText);
		contact_search = (EditText) this.findViewById(R.id.contact_search);
		search_layout = (LinearLayout) this.findViewById(R.id.search_layout);
		product_list = (ListView) this.findViewById(R.id.labelpoi_listview);
		search_layout.setVisibility(View.VISIBLE);
		history.setVisibility(View.VISIBLE);
		titleText.setText("选择产品");
		contact_search.setHint("输入产品关键字");
	}
	
	private AsyncDataLoader.Callback loadLocCallback=new AsyncDataLoader.Callback(){

		@Override
		public void onPrepare() {
			
		}

		@Override
		public void onStart() {
			// Runs the keyword query with params as it was when this load started.
			data=productService.findProductList(params);
		}

		@Override
		public void onFinish() {
			adapter = new ProductSelectAdapter(ctx,data,0);
			product_list.setAdapter(adapter);
		}
		
	};
	
	private AsyncDataLoader.Callback loadHistoryCallback=new AsyncDataLoader.Callback(){
		String result="";
		@Override
		public void onPrepare() {
			// onFinish dismisses it before checking the result.
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在同步产品数据...", false, true);
		}

		@Override
		public void onStart() {
			try {
				result=httpUtil.post("/product/jiazai",new JSONObject());
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if(ResultUtil.getInstance().checkResult(result, ctx)){
				data= SynchronizationUtil.json2productList(result);
				// The old rows are dropped only if deleteAllProduct reports success; the list
				// reload follows either way.
				if(productService.deleteAllProduct()){
					productService.saveProduct(data);
				}
				new AsyncDataLoader(loadLocCallback).execute();
			}
		}
	};
	
	private void setListener() {
		backBtn.setOnClickListener(clickListener);
		history.setOnClickListener(clickListener);
		contact_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// Selections are dropped because the reloaded rows may no longer contain them; the
				// title count is not refreshed here, only when a broadcast arrives.
				selected.clear();
				selectData.clear();
				new AsyncDataLoader(loadLocCallback).execute();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// TextWatcher calls onTextChanged before afterTextChanged, so params already holds
				// the new text when the reload starts.
				params = contact_search.getText().toString();
			}
		});
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener (){
		@Override
		public void onClick(View v) {		
			switch(v.getId()){
			case R.id.titleLeft:
				finish();
				break;
			case R.id.history:
				Intent i=new Intent();
				Bundle b=new Bundle();
				b.putSerializable("selectData", (Serializable) selectData);
				i.putExtras(b);
				// The caller reads the list from the "selectData" key for result code 9; the back
				// button finishes without setting a result.
				setResult(9, i);
				finish();	
				break;
			}			 
		}		
	};
}
