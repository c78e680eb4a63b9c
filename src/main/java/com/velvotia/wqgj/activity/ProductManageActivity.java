/*
 * Shows the locally stored products in a list and lets the user narrow it by product type, name
 * and model through two spinners and two dialog buttons, all backed by ProductService queries. On
 * creation, if the local table holds no products, loadHistoryCallback fetches the catalogue from
 * the server, replaces the table and then chains into loadLocCallback; otherwise loadLocCallback
 * runs at once. loadLocCallback builds the list adapter and only then calls initSpinner, whose
 * listeners swap adapter.data in place. Static fields carry the list stack, depth and path text,
 * are reset in onDestroy, and the back key walks that stack through back().
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.ProcudeManageAdapter;
import com.velvotia.wqgj.service.ProductService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ProductListDialog;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.vo.ProductVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductManageActivity extends BaseActivity{
	
	/**
	 * Set in onCreate and used by the loader callbacks for dialogs and result checks; being
	 * static, it holds the last created instance.
	 */
	public static Context ctx;

	private ImageButton backBtn,titleRefresh;
	
	private Button nameBtn,typeBtn;
	
	private Button add_product;
	
	private ListView city_listview;
	
	private Spinner type,name;
	
	private ProcudeManageAdapter adapter;
	
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;
	
	/**
	 * Stack of product lists, one per navigation level; loadLocCallback resets it to a single
	 * entry with the full list, and back() pops the top and shows the new top.
	 */
	public static List<List<ProductVO>> backData;
	private List<ProductVO> data=new ArrayList<ProductVO>();
	
	/**
	 * Shows the navigation path with levels separated by ">"; back() cuts the last segment, or
	 * clears it on reaching level 1.
	 */
	public static TextView currentCity_text;
	public static ProductVO current_product;
	/**
	 * Current navigation depth, 1 being the top; back() closes the activity only at 1 and
	 * decrements it otherwise.
	 */
	public static int Level=1;
	private ProductService productService;
	
	private ArrayAdapter<String> typeAdapter;
	private ArrayAdapter<String> nameAdapter;
	
	private String[] typeData;
	private String[] nameData;
	
	/**
	 * Read by getProductList, which creates it empty when it is null.
	 */
	public static HashMap<Long, ProductVO> selectData;//选择的产品
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_manage);
		ctx=this;
		productService=new ProductService(ctx);
		httpUtil=new HttpUtil(ctx);
		initView();
		setListeners();
	}
	
	
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        // The static fields outlive this instance, so they are reset here to let the next opening
        // start from the top level with no path.
        backData=null;
        current_product=null;
        currentCity_text=null;
        Level=1;
    }  
    /**
     * Counts sync attempts made from initView; it starts at 0, so the first call syncs whenever
     * the local count is 0 or below.
     */
    private int flag=0;	
	private void initView() {
		httpUtil=new HttpUtil(ProductManageActivity.this);
		productService=new ProductService(ProductManageActivity.this);
		backData=new ArrayList<List<ProductVO>>();
		backBtn=(ImageButton)this.findViewById(R.id.titleLeft);
		city_listview=(ListView)this.findViewById(R.id.city_listview);
		currentCity_text=(TextView)this.findViewById(R.id.currentCity_text);
		add_product=(Button)this.findViewById(R.id.add_product);
		titleRefresh=(ImageButton)this.findViewById(R.id.titleRefresh);
		
		
		type=(Spinner)findViewById(R.id.type);
		name=(Spinner)findViewById(R.id.name);
		typeBtn=(Button)findViewById(R.id.typeBtn);
		nameBtn=(Button)findViewById(R.id.nameBtn);
		
		currentCity_text.setText("");
		// Example: with 0 stored products and flag at 0, the check passes (flag becomes 1) and the
		// server sync runs; with 5 stored products the local list loads directly.
		int count = productService.getProtuctCount();
		if(count<=0&&flag++<=1){
			 new AsyncDataLoader(loadHistoryCallback).execute();
		}else{
			new AsyncDataLoader(loadLocCallback).execute();
		}
		
	}
	
	/**
	 * Must run after loadLocCallback has created adapter, because every listener set here writes
	 * adapter.data and calls notifyDataSetChanged.
	 */
	private void initSpinner(){
		typeData = productService.findProductType();
		nameData = productService.findProductNameArr("");
		typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeData);
		type.setAdapter(typeAdapter);
		nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nameData);
		name.setAdapter(nameAdapter);
		
		type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The spinner reports positions into typeData, so arg2 indexes the same array the
				// adapter was built from.
				String type=typeData[arg2];
				// A real type narrows the list to its products and rebuilds the name spinner with
				// that type's names; the prompt entry restores the list from findProductType("").
				// In both branches an empty result leaves the current list as it is.
				if(!type.equals("请选择产品类型")){
					data = productService.findProductName(type);
					if(data.size()>0){
						nameData = productService.findProductNameArr(type);
						adapter.data=data;
						adapter.notifyDataSetChanged();
						updateName(nameData);
					}
				}else{
					data = productService.findProductType("");
					if(data.size()>0){
						adapter.data=data;
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Choosing the prompt entry does nothing, so the list keeps its last filter.
				String type=nameData[arg2];
				if(!type.equals("请选择产品名称")){
					data = productService.findProductModel(type);
					if(data.size()>0){
						adapter.data=data;
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		typeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final ProductListDialog listDialog=new ProductListDialog(ProductManageActivity.this, R.style.ProductDialog);
				listDialog.data=typeData;
				listDialog.show();
				// The dialog's title mirrors the button's current label, so it shows either the
				// default text or the last pick.
				listDialog.type.setText(((Button)v).getText().toString());
				listDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						typeBtn.setText(((Adapter)arg0.getAdapter()).getItem(position).toString());
						// A new type only reloads the name choices and resets the name label; the
						// product list itself changes when a name is picked through nameBtn.
						nameData= productService.findProductNameArr(typeBtn.getText().toString());
						nameBtn.setText("选择名称");
						listDialog.dismiss();
					}
				});
			}
		});
		nameBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final ProductListDialog listDialog=new ProductListDialog(ProductManageActivity.this, R.style.ProductDialog);
				listDialog.data=nameData;
				listDialog.show();
				listDialog.type.setText(((Button)v).getText().toString());
				listDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						nameBtn.setText(((Adapter)arg0.getAdapter()).getItem(position).toString());
						// Filters by the picked name; an empty result keeps the list unchanged but
						// still closes the dialog.
						data = productService.findProductModel(nameBtn.getText().toString());
						if(data.size()>0){
							adapter.data=data;
							adapter.notifyDataSetChanged();
						}
						listDialog.dismiss();
					}
				});
			}
		});
		
	}
	/**
	 * Gives the name spinner a fresh adapter over the new array, which also resets its selection.
	 */
	private void updateName(String[] data){
		nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
		name.setAdapter(nameAdapter);
	}
	
	/**
	 * Replaces the local product table with the server copy, then reloads the list from the table.
	 */
	private AsyncDataLoader.Callback loadHistoryCallback=new AsyncDataLoader.Callback(){
		// Kept on the callback object and replaced only when post returns without throwing.
		String result="";
		@Override
		public void onPrepare() {
			// Indeterminate and cancelable; onFinish dismisses it whatever the result.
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
			// Only a result accepted by checkResult touches the table; the old rows are replaced
			// only if deleteAllProduct succeeds, so a failed delete never doubles the data, and
			// the list reload still follows in that case.
			if(ResultUtil.getInstance().checkResult(result, ctx)){
				data= SynchronizationUtil.json2productList(result);
				if(productService.deleteAllProduct()){
					productService.saveProduct(data);
				}
				new AsyncDataLoader(loadLocCallback).execute();
			}
		}
	};
	private AsyncDataLoader.Callback loadLocCallback=new AsyncDataLoader.Callback(){

		@Override
		public void onPrepare() {
			
		}

		@Override
		public void onStart() {
			// Leaves backData as a single level holding the unfiltered product list, which back()
			// treats as the top.
			backData.removeAll(backData);//清空
			if(backData==null){
				backData=new ArrayList<List<ProductVO>>();
				data=productService.findProductList("");
				backData.add(data);
			}else{
				data=productService.findProductList("");
				backData.add(data);
			}
		}

		@Override
		public void onFinish() {
			// A new adapter is built on each load, so the spinners are set up again afterwards
			// against it.
			adapter=new ProcudeManageAdapter(ctx, data,0);
			city_listview.setAdapter(adapter);
			initSpinner();
		}
		
	};
	
	private void setListeners(){
		backBtn.setOnClickListener(clickListener);
		add_product.setOnClickListener(clickListener);
		titleRefresh.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			case R.id.titleRefresh:
				// Refresh always syncs from the server, without the empty-table check used at
				// creation.
				new AsyncDataLoader(loadHistoryCallback).execute();
				break;
			
			
			case R.id.titleLeft:
				back();
				break;

			}
		}
		
	};
	
	@Override  
	public void onStart() {  
		super.onStart();  
		System.out.println("-----进入消息组,注册广播");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("select_product");
		// Registered in onStart and removed in onStop so the calls stay paired across visibility
		// changes.
		registerReceiver(freshReceiver, myIntentFilter);
	}  
	@Override  
	protected void onStop() {  
		super.onStop();  
		unregisterReceiver(freshReceiver);
	}
	
	public BroadcastReceiver freshReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if(intent.getAction().equals("select_product")){
			}
		}
	};
	
	/**
	 * At the top level with one list or none, closes the activity. Deeper down, pops one level, shows
	 * the previous list and trims the path text. For example, "A>B>C" becomes "A>B".
	 */
	private void back(){
		if(backData.size()<=1&&Level==1){
			finish();
		}else if(Level>1){
			Level--;
			backData.remove(backData.size()-1);
			adapter.data=backData.get(backData.size()-1);
			adapter.notifyDataSetChanged();
			if(Level==1){
				currentCity_text.setText("");
			}else{
				String str=currentCity_text.getText().toString().substring(0, currentCity_text.getText().toString().lastIndexOf(">"));
				currentCity_text.setText(str);
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key events other than ACTION_UP are consumed and routed to back(); ACTION_UP and
		// all other keys go to the superclass, so the default handling never sees the back
		// key-down.
		boolean b=true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction()!=KeyEvent.ACTION_UP) {
			back();
		}else{
			b=super.dispatchKeyEvent(event);
		}
		return b;
	}
	public List<ProductVO> getProductList(){
		// Collects the values of the static selectData map into a new list in the map's iteration
		// order, which HashMap leaves unspecified; a null map is replaced by an empty one, and any
		// exception returns whatever was gathered so far.
		List<ProductVO> list=new ArrayList<ProductVO>();
		try{
			if(selectData==null){
				selectData=new HashMap<Long, ProductVO>();
			}
			Iterator<Map.Entry<Long,ProductVO>> iter = selectData.entrySet().iterator();  
			while(iter.hasNext()){  
			    Map.Entry<Long,ProductVO> entry=iter.next();  
			    Long id= entry.getKey();  
			    ProductVO productVO=entry.getValue();  
			    list.add(productVO);
			} 
			return list;
		}catch (Exception e) {
			return list;
		}
	}
}
