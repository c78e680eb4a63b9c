/*
 * Builds a sales order and posts it: the user picks a customer, a delivery date from a date dialog
 * and products from picker screens, and types a remark. Product picks arrive in onActivityResult
 * and are shown by ProductAdapter, where a shared number dialog edits a row's quantity and a
 * delete button drops the row. selectData holds the products sent. save() checks the text fields,
 * then runs an AsyncDataLoader whose callback builds the JSON, posts it and closes the screen on a
 * good result. The static SalesProductSelectActivity.selectData is set to null after a good save
 * and whenever this screen is destroyed.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.CustomerVO;
import com.velvotia.wqgj.vo.ProductVO;
import com.velvotia.wqgj.widget.MListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAddActivity extends BaseActivity{
	// 头部
	private ImageButton titleBack;

	private Context ctx;
	private TextView custom_text, delivery_time_text;
	private EditText remarkEdit;
	private LinearLayout product_select_layout;
	private MListView product_listview;

	private Button saveBtn;

	/**
	 * Starts as an empty CustomerVO and is replaced from the launching extras or the customer
	 * picker; only its server id is sent, as custom_id.
	 */
	private CustomerVO custom = new CustomerVO();

	/**
	 * The list that save() submits. Result code 22 replaces it with the returned list, result code 9
	 * with a list of the products shown from productData.
	 */
	private List<ProductVO> selectData = new ArrayList<ProductVO>();
	private List<ProductVO> productData = new ArrayList<ProductVO>();


	/**
	 * Server ids of products already copied into productData under result code 9, so a product
	 * returned again is not added twice; the row delete button removes the id.
	 */
	private Map<Long,Long> key = new HashMap<Long, Long>();

	/**
	 * Last date picked, formatted by onDateSet.
	 */
	private String search_day;
	/**
	 * Today's date from initView, used only as the date dialog's starting value; month is
	 * zero-based as Calendar gives it.
	 */
	private int year;
	private int month;
	private int day;

	private ProgressDialog progressDialog;
	private HttpUtil httpUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_add_view);
		ctx=OrderAddActivity.this;
		this.httpUtil = new HttpUtil(ctx);
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every exit, not only after a good save, so the picker's static selection never
		// outlives this screen.
		SalesProductSelectActivity.selectData = null;
	}

	private void initView() {
		this.titleBack = (ImageButton) findViewById(R.id.titleLeft);
		this.custom_text = (TextView) findViewById(R.id.custom_text);
		this.delivery_time_text = (TextView) findViewById(R.id.delivery_time_text);
		this.remarkEdit = (EditText) findViewById(R.id.remarkEdit);
		this.product_listview = (MListView) findViewById(R.id.product_listview);
		this.product_select_layout = (LinearLayout) findViewById(R.id.product_select_layout);
		this.saveBtn = (Button) findViewById(R.id.submit);

		// Calendar.MONTH counts from 0, so March gives 2, the same base DatePickerDialog expects.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// 获取上个页面传入的参数
		Bundle bundle = this.getIntent().getExtras(); // 获得传入的值
		if (null != bundle) {
			String name = bundle.getString("customerName");
			// getLong gives 0 when the key is absent, so a bundle without customerId leaves server
			// id 0.
			Long id = bundle.getLong("customerId");
			this.custom = new CustomerVO();
			this.custom.setServer_id(id);
			this.custom_text.setText(name);
		}

	}

	private void setListener() {
		this.titleBack.setOnClickListener(this.clickListener);
		this.custom_text.setOnClickListener(this.clickListener);
		this.delivery_time_text.setOnClickListener(this.clickListener);
		this.product_select_layout.setOnClickListener(this.clickListener);
		this.saveBtn.setOnClickListener(this.clickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:// 返回上一界面
				OrderAddActivity.this.finish();
				break;
			case R.id.submit:
				save();
				break;
			case R.id.custom_text:
				Intent ic = new Intent(ctx,CustomerSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "radio");
				ic.putExtras(bundle);
				// onActivityResult branches on the result code, not on this request code, so the
				// customer branch runs only when the picker returns result code 10.
				startActivityForResult(ic, 10);
				break;
			case R.id.delivery_time_text:
				// Managed dialogs are built once by onCreateDialog and then reused, so later taps
				// show the same picker.
				showDialog(1);
				break;
			case R.id.product_select_layout:
				Intent i = new Intent(ctx,SalesProductSelectActivity.class);
				startActivityForResult(i, 22);
				break;
			}
		}
	};

	private void save(){
		// Fields are checked in screen order; the first empty one shows its toast and nothing is
		// sent.
		if(TextUtils.isEmpty(this.custom_text.getText().toString())){
			ToastUtil.show(ctx, "请选择客户");
		}else if(TextUtils.isEmpty(this.delivery_time_text.getText().toString())){
			ToastUtil.show(ctx, "请选择送货时间");
		}else if(TextUtils.isEmpty(this.remarkEdit.getText().toString())){
			ToastUtil.show(ctx, "请填写备注");
		}else{
			new AsyncDataLoader(saveCallback).execute();
		}
	}

	/**
	 * result and paramArray carry data between steps, so onPrepare must run before onStart and
	 * onFinish after it; the same callback object serves every save.
	 */
	private AsyncDataLoader.Callback saveCallback = new AsyncDataLoader.Callback() {
		String result = "";
		JSONArray paramArray = new JSONArray();
		@Override
		public void onPrepare() {
			// A fresh array per save keeps products from an earlier attempt out of this request.
			paramArray = new JSONArray();
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在保存订单...",false,true);
			// 构造请求参数
			try {
				// Each product gets its own object with the same Base64 remark, so two products
				// give two objects that share one remark.
				for(ProductVO vo:selectData){
					JSONObject obj = new JSONObject();
					obj.put("product_id", vo.getServerId());
					obj.put("amount", vo.getNumber());
					obj.put("remark", Base64Util.getInstance().encode(remarkEdit.getText().toString()));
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
				paramObj.put("custom_id", custom.getServer_id());
				paramObj.put("orders", paramArray);
				// onDateSet does not zero-pad, so month 3 and day 7 end in "-3-7 00:00:00".
				paramObj.put("ordertime", delivery_time_text.getText().toString()+" 00:00:00");
				// 调用服务
				result = httpUtil.postControl("/order/submitOrder",paramObj);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// Only a good result clears the picker's static selection and closes the screen;
			// otherwise the form stays open for another try.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				SalesProductSelectActivity.selectData = null;
				OrderAddActivity.this.finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer catch also covers a null data intent, whose getExtras throws and leaves every
		// list unchanged.
		try {
			// 选择产品后的样式更新
			if(resultCode == 9){
				try {
					Bundle b = data.getExtras();
					if(null != b){
						this.selectData.clear();
						this.selectData = (List<ProductVO>)b.getSerializable("selectData");
						for(ProductVO vo:this.selectData){
							// Only new server ids are copied, with quantity 0, so rows already in
							// productData keep their entered quantities; with A at 5 and A and B
							// returned, B is added at 0 and A stays 5.
							if(!this.key.containsKey(vo.getServerId())){
								// 重新复制对象，防止重复提交产品
								ProductVO pro = new ProductVO();
								pro.setName(vo.getName());
								pro.setNumber(0);
								pro.setServerId(vo.getServerId());
								pro.setPrice(vo.getPrice());
								pro.setType(vo.getType());
								pro.setModel(vo.getModel());
								this.productData.add(pro);
								this.key.put(vo.getServerId(), vo.getServerId());
							}
						}
					}
				} catch(Exception e){
					e.printStackTrace();
				}
				// Runs even when the extras were missing or the cast failed; the new list holds
				// the same objects as productData, so quantities typed into rows reach the
				// submitted items.
				this.selectData = new ArrayList<ProductVO>(productData);
				// 设置适配器
				if (null != productData && productData.size() > 0) {
					this.product_listview.setAdapter(new ProductAdapter(ctx,productData, 0));
					this.product_listview.setVisibility(View.VISIBLE);
				} else {
					this.product_listview.setVisibility(View.GONE);
				}
			}else if(resultCode == 10){// 选择客户后的样式更新
				Bundle b = data.getExtras();
				if(null != b){
					this.custom = (CustomerVO)b.getSerializable("vo");
					this.custom_text.setText(this.custom.getName());
				}
			}else if(resultCode == 22){
				Bundle b = data.getExtras();
				if(null != b){
					this.selectData.clear();
					this.selectData = (List<ProductVO>)b.getSerializable("selectData");
					// 设置适配器
					if (null != selectData && selectData.size() > 0) {
						this.product_listview.setAdapter(new ProductAdapter(ctx,selectData, 0));
						this.product_listview.setVisibility(View.VISIBLE);
					} else {
						this.product_listview.setVisibility(View.GONE);
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The id is not checked, so every id yields the same date picker.
	 */
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, hence the +1.
				search_day =new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
				delivery_time_text.setText(search_day);
			}
		}, year, month,day);
	}

	/**
	 * Shows each product's model and quantity; one EditText and one AlertDialog, built in the
	 * constructor, serve all rows, and a row click stores its position in the EditText tag for
	 * alertListener to read.
	 */
	class ProductAdapter extends BaseAdapter {
		private LayoutInflater listContainer; // list容器
		private List<ProductVO> data;
		private AlertDialog handleDialog;
		private EditText handle_content_edit;
		private LinearLayout.LayoutParams param;
		public ProductAdapter(Context context, List<ProductVO> data, int resource) {
			this.data = data;
			listContainer = LayoutInflater.from(context);
			handle_content_edit = new EditText(ctx);
			// Number input limits the keyboard to digits.
			handle_content_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			handle_content_edit.setHint("请输入产品数量");
			this.param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			this.param.rightMargin = 10;
			this.param.leftMargin = 10;
			this.param.topMargin = 10;
			this.param.bottomMargin = 10;
			handle_content_edit.setLayoutParams(this.param);

			handleDialog = new AlertDialog.Builder(ctx)
			.setView(handle_content_edit)
			.setPositiveButton(
					"确定", alertListener)
					.setNegativeButton("取消", null).create();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ProductVO getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder kept in its tag instead of looking views up
			// again.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.product_selected_list_item,null);
				holder = new ViewHolder();
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.delete_btn = (ImageView) convertView.findViewById(R.id.delete_btn);
				holder.number_edit = (TextView) convertView.findViewById(R.id.number_edit);
				holder.number_txt = (TextView) convertView.findViewById(R.id.number_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductVO vo = getItem(position);
			holder.name_text.setText(vo.getModel());
			// Background depends on position: one row uses the single style; with three rows the
			// first gets top, the second mid, the third bottom.
			if (data.size() == 1) {// 只有一项
				convertView.setBackgroundResource(R.drawable.list_row_oneline);
			} else if (position == 0) {
				convertView.setBackgroundResource(R.drawable.list_row_top);
			} else if (position == (data.size() - 1)) {
				convertView.setBackgroundResource(R.drawable.list_row_bottom);
			} else {
				convertView.setBackgroundResource(R.drawable.list_row_mid);
			}
			// Concatenating with "" passes a String; setText with an int would be taken as a
			// resource id.
			holder.number_txt.setText(vo.getNumber()+"");

			// Listeners are set on every bind so a recycled view captures its current position and
			// product.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handle_content_edit.setTag(position);
					handleDialog.show();
				}
			});

			holder.delete_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// data is cleared by position, productData and selectData by object. When data is
					// one of those lists, its own remove by object finds nothing. Dropping the key lets the
					// product be picked again.
					data.remove(position);
					productData.remove(vo);
					selectData.remove(vo);
					key.remove(vo.getServerId());
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView name_text;
			public TextView number_edit;
			public TextView number_txt;
			public ImageView delete_btn;
		}

		// 项目编辑框提示弹出框确定事件
		private DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 未输入数量时不做修改
				if (TextUtils.isEmpty(handle_content_edit.getText().toString())) {
					// An empty entry leaves the quantity as it was.
					return;
				}
				// The row position is read back from the tag set on click; digits beyond int range
				// make Integer.valueOf throw NumberFormatException.
				ProductAdapter.this.getItem(Integer.valueOf(handle_content_edit.getTag().toString())).setNumber(Integer.valueOf(handle_content_edit.getText().toString()));
				ProductAdapter.this.notifyDataSetChanged();
			}
		};
	}

}
