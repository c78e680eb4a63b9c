/*
 * Builds and submits a sales report made of a customer, a report date, a remark and the products
 * with their amounts. The customer comes from the launching extras or from CustomerSelectActivity,
 * and the products come from SalesProductSelectActivity; both return through onActivityResult,
 * which dispatches on result code. The data field is the shared state: onActivityResult replaces
 * it, ProductAdapter deletes from it in place, and saveCallback turns it into the request's sells
 * array. Submission runs on AsyncDataLoader, and the screen closes only when ResultUtil accepts
 * the reply.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.SalesReportingAdapter;
import com.velvotia.wqgj.service.ProductService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.CustomerVO;
import com.velvotia.wqgj.vo.ProductVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesReportingActivity extends Activity implements View.OnClickListener{
	
	private ImageButton titleBack;	
	private Button submit;
	private ListView listview;
	private TextView delivery_time_text,custom_text;
	private EditText remarkEdit;
	private LinearLayout product_select_layout;
	private SalesReportingAdapter adapter;
	
	/**
	 * Today's date, set in initView and used only as the date picker's starting value; month is
	 * Calendar's zero-based index.
	 */
	private int year,month,day;
	private String search_day;
	private int flag = 0;
	
	/**
	 * Products chosen for the report, replaced whole by each product-picker result and read when
	 * the request is built.
	 */
	private List<ProductVO> data = new ArrayList<ProductVO>();
	private HttpUtil httpUtil;	
	private ProductService productService;
	/**
	 * These static fields are shared by every instance of this screen and can be reached from
	 * other classes.
	 */
	public static HashMap<Long, ProductVO> selected = new HashMap<Long, ProductVO>();
	private CustomerVO custom;
	public static List<ProductVO> selectData = new ArrayList<ProductVO>();// 已经选择的产品
	public static ProductVO item;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_reporting);
		initView();
		setListeners();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SalesProductSelectActivity.selectData = null;
	}

	private void initView(){
		httpUtil = new HttpUtil(this);
		productService = new ProductService(this);
		titleBack = (ImageButton) this.findViewById(R.id.titleBack);
		submit = (Button) this.findViewById(R.id.submit);
		listview = (ListView) this.findViewById(R.id.listview);
		delivery_time_text = (TextView) this.findViewById(R.id.delivery_time_text);
		remarkEdit = (EditText) this.findViewById(R.id.remarkEdit);
		custom_text = (TextView) this.findViewById(R.id.custom_text);
		product_select_layout = (LinearLayout) this.findViewById(R.id.product_select_layout);
		
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		productService.findProductType("");
		
		Bundle bundle = getIntent().getExtras();
		// Any extras bundle creates a customer, even one without the customer keys; then getLong
		// gives 0 and the label gets a null name.
		if(bundle != null){
			String name = bundle.getString("customerName");
			Long id = bundle.getLong("customerId");
			custom = new CustomerVO();
			// Id and server id get the same value because submission reads getServer_id.
			custom.setId(id);
			custom.setServer_id(id);
			custom_text.setText(name);
		}
	}
	
	private void setListeners(){
		titleBack.setOnClickListener(this);
		submit.setOnClickListener(this);
		product_select_layout.setOnClickListener(this);
		delivery_time_text.setOnClickListener(this);
		custom_text.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.titleBack:
			this.finish();
			break;
		case R.id.submit:
			// The date is checked before the customer, and either missing value shows a toast and
			// returns before any network call.
			if ("".equals(delivery_time_text.getText().toString())){
				ToastUtil.show(SalesReportingActivity.this, "请选择上报时间");
				return;
			}
			if (custom == null){
				ToastUtil.show(SalesReportingActivity.this, "请选择客户");
				return;
			}
			new AsyncDataLoader(saveCallback).execute();
			break;
		case R.id.custom_text:
			Intent ic = new Intent(SalesReportingActivity.this, CustomerSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "radio");
			ic.putExtras(bundle);
			startActivityForResult(ic, 10);
			break;
		case R.id.delivery_time_text:
			showDialog(1);
			break;
		case R.id.product_select_layout:
			Intent i = new Intent(SalesReportingActivity.this, SalesProductSelectActivity.class);
			// The current list travels as a Serializable extra under selectData, the same key the
			// reply is read from.
			i.putExtra("selectData", (Serializable)data);
			startActivityForResult(i, 22);
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				search_day = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
				if (id == 1){
					delivery_time_text.setText(search_day);
				}
			}
		}, year, month, day);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == 22){
				Bundle extras = data.getExtras();
				if (extras != null) 
				{
					// The old list is emptied before the field takes the returned list, and the
					// new adapter wraps that same list object, so deleting a row changes what gets
					// submitted.
					this.data.removeAll(this.data);
					this.data  = (List<ProductVO>) extras.getSerializable("selectData");
					// The list is rebound even when the selection is empty.
					listview.setAdapter(new ProductAdapter(this,this.data,0));
					chageListViewHeight(listview);
				}
			}
			else if (resultCode == 10){
				Bundle extras = data.getExtras();
				if (extras != null) 
				{
					custom = (CustomerVO) extras.getSerializable("vo");
					custom_text.setText(custom.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 计算子列表高度
	 * @param listView
	 */
	private void chageListViewHeight(ListView listView){
		// Sets the list's height to the sum of its rows plus the dividers between them, so every
		// row is laid out at once. Each row is inflated fresh and measured with measure(0, 0),
		// which is an unspecified size, so it takes its natural height. Example: 3 rows of 60 px
		// with a 2 px divider give 180 + 2 × 2 = 184; with no rows, Math.max keeps the divider
		// count at 0 and the height is 0.
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter != null){
			int totalHeight = 0;
			for(int i=0;i<listAdapter.getCount();i++){
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight+(listView.getDividerHeight()*Math.max(0, listAdapter.getCount()-1));
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Posts to /product/jiazai and turns a reply that ResultUtil accepts into products. The local
	 * store is replaced only if deleting the old rows succeeds, and loadLocCallback then reloads
	 * from the store. Both steps assign data.
	 */
	private AsyncDataLoader.Callback loadHistoryCallback = new AsyncDataLoader.Callback() {
		String result = "";
		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(
					SalesReportingActivity.this,
					"温馨提示", "正在同步产品数据...", false, true);
		}

		@Override
		public void onStart() {
			try {				
				result = httpUtil.post("/product/jiazai",new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result,SalesReportingActivity.this)){
				data = SynchronizationUtil.json2productList(result);		
				if(productService.deleteAllProduct()){
					productService.saveProduct(data);
				}
				new AsyncDataLoader(loadLocCallback).execute();
			}
		}
	};
	
	/**
	 * Reads the product list with an empty filter in the background step, then binds it through
	 * SalesReportingAdapter.
	 */
	private AsyncDataLoader.Callback loadLocCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			data = productService.findProductList("");
		}

		@Override
		public void onFinish() {
			adapter = new SalesReportingAdapter(SalesReportingActivity.this,data,0);
			listview.setAdapter(adapter);
		}
	};
	
	/**
	 * onPrepare shows the progress dialog and copies data into paramArray. onStart reads that
	 * array together with the date, customer and remark to post /sell/submitsell. onFinish
	 * dismisses the dialog.
	 */
	private AsyncDataLoader.Callback saveCallback = new AsyncDataLoader.Callback() {
		String result = "";
		JSONArray paramArray = new JSONArray();
		
		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(
					SalesReportingActivity.this,
					"温馨提示", "正在提交数据...", false, true);
			try {
				paramArray = new JSONArray();
				// Each product row becomes one entry holding its server id and its entered amount.
				// An empty list gives an empty sells array, because only the date and customer are
				// checked before submission.
				for (ProductVO vo : data) {
					JSONObject obj = new JSONObject();
					obj.put("product_id", vo.getServerId());
					obj.put("amount", vo.getNumber());
					paramArray.put(obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			try {	
				JSONObject paramObj = new JSONObject();
				// The picker text gets a midnight time, as in "…-1-7 00:00:00".
				paramObj.put("sell_date", delivery_time_text.getText().toString() + " 00:00:00");
				// For a customer passed in through extras, initView set this server id equal to
				// the local id.
				paramObj.put("custom_id", custom.getServer_id());
				paramObj.put("remark", Base64Util.getInstance().encode(remarkEdit.getText().toString()));
				paramObj.put("sells", paramArray);
				result = httpUtil.postControl("/sell/submitsell",paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// Starts false, so an exception thrown by checkResult leaves the screen open.
			boolean flg = false;
			try {				
				flg = ResultUtil.getInstance().checkResult(result,SalesReportingActivity.this);
				if(flg){
					SalesProductSelectActivity.selectData = null; 
				}
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// The form closes after a successful submit; a refused one keeps the input.
				if (flg) SalesReportingActivity.this.finish();
			}
		}
	};
	
	/**
	 * Shows the chosen products with delete buttons. It keeps the list it is given rather than a
	 * copy, so removing a row also removes that product from the activity's data.
	 */
	class ProductAdapter extends BaseAdapter{

		private List<ProductVO> data;
		private LayoutInflater listContainer;

		private EditText handle_content_edit;
		private android.widget.LinearLayout.LayoutParams param;
		
		private AlertDialog handleDialog;

		public ProductAdapter(Context context,List<ProductVO> data, int resource) {
			this.data = data;
			listContainer = LayoutInflater.from(context);
		}

		public int getCount() {
			return data.size();
		}

		public ProductVO getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.product_selected_list_item, null);
				holder = new ViewHolder();
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.delete_btn = (ImageView) convertView.findViewById(R.id.delete_btn);
				holder.number_edit = (TextView) convertView.findViewById(R.id.number_edit);
				holder.number_txt = (TextView) convertView.findViewById(R.id.number_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProductVO vo = getItem(position);
			holder.name_text.setText(vo.getName());
            // Picks rounded row ends: a single row gets the one-line shape; otherwise the first
            // row gets the top shape, the last the bottom and the rest the middle. Three rows give
            // top, mid, bottom.
            if (this.data.size() == 1) {
                convertView.setBackgroundResource(R.drawable.list_row_oneline);
            } else if(position == 0) {
                convertView.setBackgroundResource(R.drawable.list_row_top);
            } else if(position == this.data.size() - 1) {
                convertView.setBackgroundResource(R.drawable.list_row_bottom);
            } else {
                convertView.setBackgroundResource(R.drawable.list_row_mid);
            }
            holder.number_txt.setText(vo.getNumber()+"");
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The listener captures this bind's position; notifyDataSetChanged rebinds the
                	// rows, so positions stay current after a delete.
                	data.remove(position);
                	notifyDataSetChanged();
                }
            });
			return convertView;
		}
		
		class ViewHolder {
			public TextView name_text;
			public ImageView delete_btn;
			public TextView number_edit, number_txt;
		}
	}
	
}
