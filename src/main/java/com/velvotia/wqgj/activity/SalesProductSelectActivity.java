/*
 * Lets the user pick products and quantities for a sales report and returns the picks to the
 * caller. When the local product table is empty it first syncs products from the server, saves
 * them locally, then loads them into the list and the type and name filters. Minus and plus change
 * the quantity by 1 per tap or by 10 per timer tick while held, and the ticks reach the UI through
 * a broadcast to freshReceiver. Add stores the current product in selectData keyed by id, and
 * Finish returns every stored product with result code 22. Public static fields let the static
 * timer tasks reach this screen's views and context, and onDestroy clears them.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.SalesReportingAdapter;
import com.velvotia.wqgj.service.ProductService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ProductListDialog;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.vo.ProductVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 销售上报-选择产品
 */
public class SalesProductSelectActivity extends BaseActivity {
	/**
	 * Products currently shown in the list; each filter or load replaces it.
	 */
	private List<ProductVO> data = new ArrayList<ProductVO>();
	/**
	 * Stack of product lists, one per Level; back() pops it.
	 */
	public static List<List<ProductVO>> backData;

	private Button titleFinish,typeBtn,nameBtn,add_product,minus,plus;
	private ImageButton backBtn;// 返回
	/**
	 * The add button acts only while this is non-null.
	 */
	public static ProductVO current_product;// 当前选择
	public static LinearLayout number_layout;
	public static EditText number;
	public static TextView model_name,number_txt,currentCity_text;
	/**
	 * Keyed by product id, so adding the same product again replaces the earlier entry and its
	 * quantity.
	 */
	public static HashMap<Long, ProductVO> selectData;//选择列表
	private ListView city_listview;// 用户显示产品列表
	private SalesReportingAdapter adapter; // 销售上报数据适配器
	private Spinner type,name;//类型和名称
	private ArrayAdapter<String> typeAdapter,nameAdapter;
	private String typeData[] = null,nameData[] = null;
	private ProgressDialog progressDialog;
	private ProductService productService;// 本地
	private HttpUtil httpUtil;// 网络

	private Timer timer;
	/**
	 * Only incremented when the local count is zero, because && short-circuits; the sync branch is
	 * taken while it was 0 or 1.
	 */
	private int flag = 0;
	public static Context ctx;

	/**
	 * Static, so it outlives this instance; onDestroy resets it to 1.
	 */
	public static int Level = 1;
	/**
	 * Set by a long-press tick so the click that fires on release does not add or subtract another
	 * 1; the click handler clears it.
	 */
	private static boolean isAccumulate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_product_select);
		// The timer tasks send their broadcasts through this static context, so it must be set
		// before any touch.
		ctx = this;
		productService =  new ProductService(ctx);
		httpUtil = new HttpUtil(ctx);
		initView();
		setListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Static fields outlive the activity, so they are nulled and Level reset so the next
		// instance does not start with old views or picks.
		selectData = null;
		backData = null;  
		current_product = null;
		currentCity_text = null;
		number_layout = null;
		number = null;
		model_name = null;
		number_txt = null;
		Level = 1;
	}

	private void initView() {
		httpUtil = new HttpUtil(this);
		productService =  new ProductService(this);

		// Starts empty; loadLocCallback pushes the first full product list as the bottom level.
		backData = new ArrayList<List<ProductVO>>();
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		city_listview = (ListView) findViewById(R.id.city_listview);
		currentCity_text = (TextView) findViewById(R.id.currentCity_text);
		number_layout = (LinearLayout) findViewById(R.id.number_layout);
		number =  (EditText) findViewById(R.id.number);
		add_product = (Button) findViewById(R.id.add_product);
		titleFinish = (Button) findViewById(R.id.titleFinish);
		model_name = (TextView) findViewById(R.id.model_name);
		minus = (Button) findViewById(R.id.minus);
		plus = (Button) findViewById(R.id.plus);
		number_txt = (TextView) findViewById(R.id.number_txt);
		
		type = (Spinner) findViewById(R.id.type); 
		name = (Spinner) findViewById(R.id.name); 
		typeBtn = (Button) findViewById(R.id.typeBtn);
		nameBtn = (Button) findViewById(R.id.nameBtn);
		
		currentCity_text.setText("");
		city_listview.setDividerHeight(0);
		
		// Both branches end in loadLocCallback.onFinish: the sync path reaches it only after a
		// successful request, and the local path reaches it directly.
		int count = productService.getProtuctCount();
		// 本地无数据
		if (count <= 0 && flag++ <= 1) {
			// 加载从网络获取
			new AsyncDataLoader(loadHistoryCallback).execute();
		} else {
			// 加载从本地获取
			new AsyncDataLoader(loadLocCallback).execute();
		}
		// A caller may pass earlier picks under "selectData"; an empty list leaves selectData as
		// it was.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {// 传递列表
			List<ProductVO> tempSelectData = (List<ProductVO>) bundle.getSerializable("selectData");
			if(tempSelectData.size() > 0){
				selectData = new HashMap<Long, ProductVO>();
				for(ProductVO productVO : tempSelectData){
					selectData.put(productVO.getId(), productVO);
				}
			}
		}
	}
	
	/**
	 * Called only from loadLocCallback.onFinish, after the adapter exists, because every listener
	 * here writes adapter.data.
	 */
	private void initSpinner() {
		//初始化型号
		typeData = productService.findProductType();
		nameData = productService.findProductNameArr("");
		
		//type
		typeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, typeData); 
		type.setAdapter(typeAdapter);
		//name
		nameAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, nameData);
		name.setAdapter(nameAdapter);
		
		type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {// 选择型号
		    	// The placeholder entry reloads through findProductType(""); any other type loads
		    	// that type's products and rebuilds the name spinner. An empty result leaves the
		    	// list and name spinner unchanged.
		    	String type = typeData[arg2];
		    	if(!type.equals("请选择产品类型")){
		    		data = productService.findProductName(type); // 加载数据
			    	if (data.size() > 0) {
			    		nameData = productService.findProductNameArr(type);
			    		adapter.data = data;
						adapter.notifyDataSetChanged(); // 数据为真实状态,更新
						updateName(nameData);
			    	}
		    	}else{//重置
		    		data = productService.findProductType("");
					if (data.size() > 0) {
						adapter.data = data;
						adapter.notifyDataSetChanged(); // 数据为真实状态,更新
					}
		    	}
		    }
		    public void onNothingSelected(AdapterView<?> arg0) {	
		    }
		});
	
		
		name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {// 选择名称
		    	// Picking the name placeholder changes nothing; any other name loads its models
		    	// into the list.
		    	String type = nameData[arg2];
		    	if(!type.equals("请选择产品名称")){
		    		data = productService.findProductModel(type); 
			    	if (data.size() > 0) { // 加载数据
			    		adapter.data = data;
						adapter.notifyDataSetChanged(); // 数据为真实状态,更新
			    	}
		    	}
		    }
		    public void onNothingSelected(AdapterView<?> arg0) {	
		    }
		});
		
		// Picking a type here only refreshes nameData and resets the name button label; the list
		// is not reloaded until a name is picked.
		typeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ProductListDialog listDialog = new ProductListDialog(SalesProductSelectActivity.this,R.style.ProductDialog);
				listDialog.data = typeData;
				listDialog.show();
				listDialog.type.setText((((Button) v).getText()).toString());
				listDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
						typeBtn.setText(((Adapter) arg0.getAdapter()).getItem(arg2).toString());// 选择的类型
				    	nameData = productService.findProductNameArr(typeBtn.getText().toString());
				    	nameBtn.setText("选择名称");
						listDialog.dismiss();
					}
				});
			}
		});
		
		// The dialog shows the nameData left by the last type pick, or every name if no type was
		// chosen.
		nameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ProductListDialog listDialog = new ProductListDialog(SalesProductSelectActivity.this,R.style.ProductDialog);
				listDialog.data = nameData;
				listDialog.show();
				listDialog.type.setText((((Button) v).getText()).toString());
				listDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
						nameBtn.setText(((Adapter) arg0.getAdapter()).getItem(arg2).toString());
						data = productService.findProductModel(nameBtn.getText().toString());
						if (data.size() > 0) { // 加载数据
				    		adapter.data = data;
							adapter.notifyDataSetChanged(); // 数据为真实状态,更新
				    	}
						listDialog.dismiss();
					}
				});
			}
		});
		
	}

	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		add_product.setOnClickListener(clickListener);
		titleFinish.setOnClickListener(clickListener);
		minus.setOnClickListener(clickListener);
		plus.setOnClickListener(clickListener);
		
		// 长按时每隔一段时间批量调整数量
		minus.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				// The touch listeners return false, so the click listener still runs on release;
				// that is why isAccumulate exists.
				if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
					if (timer!= null) {
						timer.cancel();
						timer= null;
					}
				}
				else if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					// Any earlier timer is cancelled first so two holds never tick at once.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// First step after a 1000 ms hold, then one step every 500 ms until ACTION_UP
					// or ACTION_CANCEL cancels the timer.
					timer.schedule(new MinusTask(), 1000 ,500);
				}
				return false;
			}});
		
		plus.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
					if (timer!= null) {
						timer.cancel();
						timer= null;
					}
				}
				else if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// Same schedule as minus: the first step after 1000 ms, then one every 500 ms.
					timer.schedule(new PlusTask(), 1000 ,500);
				}	
				return false;
			}});
	}

	private void updateName(String[] data) { // 更新名称下拉列表
		nameAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, data);
		name.setAdapter(nameAdapter);
	}
	

	/**
	 * result stays "" if the post throws, and checkResult then decides the outcome; on failure
	 * nothing is loaded and the list stays empty.
	 */
	private AsyncDataLoader.Callback loadHistoryCallback = new AsyncDataLoader.Callback() {
		String result = "";

		public void onPrepare() {
			progressDialog = ProgressDialog.show(SalesProductSelectActivity.this,"温馨提示", "正在同步产品数据...", false,true);
		}

		public void onStart() {
			try {
				result = httpUtil.post("/product/jiazai",new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onFinish() {
			// Dismissed before the check so the dialog closes on failure as well.
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result,SalesProductSelectActivity.this)) {// 检查是否请求成功
				// 更新数据
				data = SynchronizationUtil.json2productList(result);
				// Local products are replaced only if the delete succeeds; either way the local
				// load follows.
				if (productService.deleteAllProduct()) {// 删除本地所有产品信息
					productService.saveProduct(data);
				}
				// 加载本地数据
				new AsyncDataLoader(loadLocCallback).execute();
			}
		}
	};

	private AsyncDataLoader.Callback loadLocCallback = new AsyncDataLoader.Callback() {
		public void onPrepare() {
		}

		// Always pushes the full product list as a new backData level, re-creating the stack if it
		// was nulled.
		public void onStart() {
			if (backData == null) {
				backData = new ArrayList<List<ProductVO>>();
				data = productService.findProductList("");
				backData.add(data);
			} else {
				data = productService.findProductList("");
				backData.add(data);
			}
		}

		public void onFinish() {
			// 初始化
			adapter = new SalesReportingAdapter(SalesProductSelectActivity.this,data, 0);
			city_listview.setAdapter(adapter);
			//初始化型号选择
			initSpinner();
		}
	};
	

	/**
	 * The timer tasks run on the Timer thread; they broadcast the new quantity and this receiver
	 * writes it to number_txt. A missing extra shows -1.
	 */
	public BroadcastReceiver freshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals("select_product")) {
				number_txt.setText(intent.getIntExtra("number", -1) + "");// 选择的数量
			}
		}
	};

	@Override
	public void onStart() {// 进入消息组
		super.onStart();
		System.out.println("-----进入消息组,注册广播");
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("select_product");
		registerReceiver(freshReceiver, myIntentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 解除注册
		unregisterReceiver(freshReceiver);
	}

	/**
	 * 监听
	 * 
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft: // 返回上层
				back();
				break;
			// The caller receives the picks as a list under "selectData" with result code 22.
			case R.id.titleFinish:// 完成		
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("selectData", (Serializable) getProductList());
				i.putExtras(b);
				setResult(22, i);
				finish();
				break;
			case R.id.minus:// 减少数量
				// A tap never goes below 0. Example: the text is "3" and the user holds past 1 s;
				// MinusTask broadcasts 0, and the release click skips the decrement and clears the
				// flag.
				int num1 = Integer.valueOf(number_txt.getText().toString());
				if(num1 > 0){
					if(!isAccumulate){
						num1 -= 1;
						number_txt.setText(num1+""); 
					}
				}
				isAccumulate = false;
				break;

			case R.id.plus:// 增加数量
				// No upper bound; a tap after a hold is likewise swallowed once.
				if(!isAccumulate){
					int num2 = Integer.valueOf(number_txt.getText().toString());
					num2 += 1;
					number_txt.setText(num2+"");
				}
				isAccumulate = false;	
				break;
			case R.id.add_product:// 将产品添加到列表中
				// Stores the shown quantity on the product, hides the quantity panel, shows the
				// pick count on Finish and resets the counter to "0". Example: adding product id 5
				// twice leaves one entry, so the label stays "完成(1)".
				if(current_product != null){
					if(selectData == null){
						selectData = new HashMap<Long, ProductVO>();
					}
					current_product.setNumber(Integer.valueOf(number_txt.getText().toString()));
					selectData.put(current_product.getId(), current_product);// 添加到列表中
					number_layout.setVisibility(View.GONE);
					titleFinish.setText("完成(" + selectData.size() + ")");
					
					number_txt.setText("0");
				}
				break;
			}
		}
	};

	/**
	 * backData works as a stack with one list per Level. Going back pops the top list, shows the
	 * one below it and trims the path text after its last ">", e.g. "A>B" becomes "A". The screen
	 * closes only when a single list or none is left and Level is 1.
	 */
	private void back() {
		if (backData.size() <= 1 && Level == 1) {
			finish();
		} else {
			// With more than one list on the stack but Level at 1, a back press does nothing.
			if (Level > 1) {
				Level--;
				
				backData.remove(backData.size() - 1);
				adapter.data = backData.get(backData.size() - 1);// 重新初始化
				adapter.notifyDataSetChanged();
				
				if (Level == 1) {
					currentCity_text.setText("");
				} else {
					String str = currentCity_text.getText().toString().substring(0,currentCity_text.getText().toString().lastIndexOf(">"));
					currentCity_text.setText(str);
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Every back-key event except ACTION_UP runs back() and is consumed; the UP event and all
		// other keys go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP)// 返回键
		{
			back();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	/**
	 * Copies the map values into a new list in HashMap iteration order, not the order of adding; a
	 * null map becomes empty, so the result is never null.
	 */
	public List<ProductVO> getProductList() {
		List<ProductVO> list = new ArrayList<ProductVO>();
		try {
			if (selectData == null) {
				selectData = new HashMap<Long, ProductVO>();
			}
			Iterator<Map.Entry<Long, ProductVO>> iter = selectData.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Long, ProductVO> entry = iter.next();
				Long key = entry.getKey();
				list.add(entry.getValue());
			}
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * Each tick reads the current text and broadcasts it minus 10, floored at 0; holding from 25
	 * gives 15, 5, then 0.
	 */
	static class MinusTask extends TimerTask {
        public void run () { 
        	isAccumulate = true;
        	int num1 = Integer.valueOf(number_txt.getText().toString()) - 10;
        	if(num1 < 0){
        		Intent mIntent = new Intent("select_product");
    			mIntent.putExtra("number", 0);
    			ctx.sendBroadcast(mIntent);
        	}else{
        		Intent mIntent = new Intent("select_product");
    			mIntent.putExtra("number", num1);
    			ctx.sendBroadcast(mIntent);
        	}
        	
        }
	}
	
	/**
	 * Each tick broadcasts the current text plus 10 with no cap; holding from 0 for 1.5 s gives 10
	 * at 1000 ms and 20 at 1500 ms, once the receiver has applied each value.
	 */
	static class PlusTask extends TimerTask 
    {
        public void run () { 
        	isAccumulate = true;
        	int num1 = Integer.valueOf(number_txt.getText().toString()) + 10;
        	Intent mIntent = new Intent("select_product");
			mIntent.putExtra("number", num1);
			ctx.sendBroadcast(mIntent);
        }
		
    }

}
