/*
 * Collects one inspection route and its planned work, then returns it to the calling screen. The
 * route is either picked in MyRouteActivity (read from result code 120) or typed into selectLine.
 * Planned products come from SalesProductSelectActivity (result code 22) and are listed by
 * ProductAdapter. Four counters are changed with minus/plus buttons that read their fields through
 * parseCount. saveInfo requires a route and at least one product, packs everything into a
 * WeeklyPlanLineVO, and finishes with result code 23 and the object under "vo".
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.LineVO;
import com.velvotia.wqgj.vo.ProductVO;
import com.velvotia.wqgj.vo.WeeklyPlanLineVO;
import com.velvotia.wqgj.vo.WeeklyPlanProductVO;
import com.velvotia.wqgj.widget.MListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeeklyPlanSelectLineActivity extends Activity implements
		View.OnClickListener {

	private ImageButton titleBack;
	private ImageView searchBtn;

	/**
	 * Tapping this runs saveInfo, which is the only path that returns a result.
	 */
	private Button titleAdd;
	
	private EditText selectLine;
	// 重点工作内容
	private EditText other_remark;
	/**
	 * Lists the planned products. After each product reply, chageListViewHeight sets its height
	 * from the summed row heights.
	 */
	private MListView plannedDeliveryListView;
	
	/**
	 * Four counter groups, each with minus, value and plus. saveInfo copies bz into pack_count, ph
	 * into bespread_count, cl into display_count and hd into activity_count.
	 */
	public LinearLayout bzminus;
	public EditText bznumber;
	public LinearLayout bzplus;
	public LinearLayout phminus;
	public EditText phnumber;
	public LinearLayout phplus;
	public LinearLayout clminus;
	public EditText clnumber;
	public LinearLayout clplus;
	public LinearLayout hdminus;
	public EditText hdnumber;
	public LinearLayout hdplus;

	// 选择线路
	private LineVO lineVO;
	// 计划出货列表
	private List<ProductVO> productList = new ArrayList<ProductVO>();
	// 计划出货
	private Button plannedDelivery;
	// 重点工作实体类
	private WeeklyPlanLineVO weeklyPlanLineVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weekly_plan_select_line);
		initView();
		setListener();
		setData();
	}

	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		titleAdd = (Button) findViewById(R.id.titleAdd);
		selectLine = (EditText) findViewById(R.id.selectLine);
		other_remark = (EditText) findViewById(R.id.other_remark);

		bzminus = (LinearLayout) findViewById(R.id.bzminus);
		bzplus = (LinearLayout) findViewById(R.id.bzplus);
		bznumber = (EditText) findViewById(R.id.bznumber);
		phminus = (LinearLayout) findViewById(R.id.phminus);
		phplus = (LinearLayout) findViewById(R.id.phplus);
		phnumber = (EditText) findViewById(R.id.phnumber);
		clminus = (LinearLayout) findViewById(R.id.clminus);
		clplus = (LinearLayout) findViewById(R.id.clplus);
		clnumber = (EditText) findViewById(R.id.clnumber);
		hdminus = (LinearLayout) findViewById(R.id.hdminus);
		hdplus = (LinearLayout) findViewById(R.id.hdplus);
		hdnumber = (EditText) findViewById(R.id.hdnumber);
		

		plannedDelivery = (Button) findViewById(R.id.plannedDelivery);
		plannedDeliveryListView = (MListView) findViewById(R.id.plannedDeliveryListView);
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		titleAdd.setOnClickListener(this);
		bzminus.setOnClickListener(this);
		bzplus.setOnClickListener(this);
		phminus.setOnClickListener(this);
		phplus.setOnClickListener(this);
		clminus.setOnClickListener(this);
		clplus.setOnClickListener(this);
		hdminus.setOnClickListener(this);
		hdplus.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		plannedDelivery.setOnClickListener(this);

	}

	public void setData() {

	}

	private void saveInfo() {
		// A route picked in MyRouteActivity has already created weeklyPlanLineVO. Otherwise the
		// typed text becomes a route with line id 0, and empty text stops the save.
		if(weeklyPlanLineVO == null){
			String linename = selectLine.getText().toString();
			
			if(!TextUtils.isEmpty(linename)){
				weeklyPlanLineVO = new WeeklyPlanLineVO();
				weeklyPlanLineVO.setLine_id(0L);
				weeklyPlanLineVO.setLine_name(linename);
			}else{
				ToastUtil.show(this, "请选择或填写巡店路线");
				return;
			}
			
		}
		// With no products a toast is shown and nothing is returned. A route object built from
		// typed text stays in the field for the next attempt, so later edits to selectLine no
		// longer change its name.
		if(productList.size()!=0){
			// 填充到重点工作实体类
			weeklyPlanLineVO.setPack_count(parseCount(bznumber));
			weeklyPlanLineVO.setBespread_count(parseCount(phnumber));
			weeklyPlanLineVO.setDisplay_count(parseCount(clnumber));
			weeklyPlanLineVO.setActivity_count(parseCount(hdnumber));
			weeklyPlanLineVO.setOuther_remark(other_remark.getText().toString());
			// Each ProductVO is copied into a WeeklyPlanProductVO holding its server id, chosen
			// number and name, in list order.
			List<WeeklyPlanProductVO> weeklyPlanLineList = new ArrayList<WeeklyPlanProductVO>();
			for (ProductVO productVO : productList) {
				WeeklyPlanProductVO weeklyPlanProductVO = new WeeklyPlanProductVO();
				weeklyPlanProductVO.setProduct_id(productVO.getServerId());
				weeklyPlanProductVO.setProduct_count(productVO.getNumber());
				weeklyPlanProductVO.setProduct_name(productVO.getName());
				weeklyPlanLineList.add(weeklyPlanProductVO);
			}
			weeklyPlanLineVO.setProductList(weeklyPlanLineList);
			Intent intent = new Intent();
			intent.putExtra("vo", weeklyPlanLineVO);
			// WeeklyPlanSecondStepActivity checks for result code 23 before appending the route.
			setResult(23, intent);
			finish();
			
		}else{
			ToastUtil.show(this, "请选择计划出货");
			return;
		}
		
	}

	/**
	 * Reads a counter field as an int, with surrounding spaces trimmed: " 7 " gives 7. Blank or
	 * non-numeric text, such as "abc", counts as 0.
	 */
	private int parseCount(EditText edit) {
		try {
			return Integer.parseInt(edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题上方
		case R.id.titleBack:
			finish();
			break;
		case R.id.titleAdd:
			saveInfo();
			break;
		case R.id.searchBtn:
			Intent intent = new Intent(this, MyRouteActivity.class);
			// The "type" extra is set to "radio", and the chosen line comes back with result code
			// 120.
			intent.putExtra("type", "radio");
			startActivityForResult(intent, 120);
			break;
			//计划出货
		case R.id.plannedDelivery:
			Intent intentAdd = new Intent(this, SalesProductSelectActivity.class);
			// The current product list is passed as a Serializable under "selectData", the same
			// key the reply is read from.
			intentAdd.putExtra("selectData", (Serializable) productList);
			startActivityForResult(intentAdd, 22);
			break;
		case R.id.bzminus:
			// Minus stops at 0, so a field at 0 or with unreadable text stays as it is. Plus on
			// blank text gives 1, because parseCount reads blank as 0.
			int num1 = parseCount(bznumber);
			if (num1 > 0) {
				bznumber.setText(num1 - 1 + "");
			}
			break;
		case R.id.bzplus:
			int numplus1 = parseCount(bznumber);
					numplus1 = numplus1 + 1;
			bznumber.setText(numplus1 + "");
			 break;
		case R.id.phminus:
			int num2 = parseCount(phnumber);
			if (num2 > 0) {
			 phnumber.setText(num2 - 1 + "");
			}
			break;
		case R.id.phplus:
			int numplus2 = parseCount(phnumber);
			numplus2 = numplus2 + 1;
			phnumber.setText(numplus2 + "");
			 break;
		case R.id.clminus:
			int num3 = parseCount(clnumber);
			if (num3 > 0) {
				clnumber.setText(num3 - 1 + "");
			}
			break;
		case R.id.clplus:
			int numplus3 = parseCount(clnumber);
			numplus3 = numplus3 + 1;
			clnumber.setText(numplus3 + "");
			 break;
		case R.id.hdminus:
			int num4 = parseCount(hdnumber);
			if (num4 > 0) {
				hdnumber.setText(num4 - 1 + "");
			}
			break;
		case R.id.hdplus:
			int numplus4 = parseCount(hdnumber);
			numplus4 = numplus4 + 1;
			hdnumber.setText(numplus4 + "");
			 break;
		}

	}
	
	/**
	 * Shows the planned products with name, quantity and a delete button. It uses the same row
	 * layout and position-based backgrounds as the route list in WeeklyPlanSecondStepActivity.
	 */
	class ProductAdapter extends BaseAdapter {
		private List<ProductVO> data;
		private LayoutInflater listContainer;

		public ProductAdapter(Context context, List<ProductVO> data, int resource) {
			this.data = data;
			this.listContainer = LayoutInflater.from(context);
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// 判断是否重用Item 复用holder 减少定位消耗
			if (convertView == null) {
				// 获取对应的Item
				convertView = listContainer.inflate(
						R.layout.product_selected_list_item, null);
				holder = new ViewHolder();
				holder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.delete_btn = (ImageView) convertView
						.findViewById(R.id.delete_btn);
				holder.number_edit = (TextView) convertView
						.findViewById(R.id.number_edit);
				holder.number_txt = (TextView) convertView
						.findViewById(R.id.number_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProductVO vo = getItem(position);
			holder.name_text.setText(vo.getName());
			if (data.size() == 1) {
				convertView.setBackgroundResource(R.drawable.list_row_oneline);
			} else if (position == 0) {
				convertView.setBackgroundResource(R.drawable.list_row_top);
			} else if (position == data.size() - 1) {
				convertView.setBackgroundResource(R.drawable.list_row_bottom);
			} else {
				convertView.setBackgroundResource(R.drawable.list_row_mid);
			}

			// Unlike route rows, product rows show the chosen quantity, for example "x3" for a
			// number of 3.
			holder.number_txt.setText("x" + vo.getNumber());

			// The adapter's list is the same object as productList, so a deleted product is also
			// dropped from what saveInfo sends. The position was captured at bind time.
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					data.remove(position);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView name_text;

			public ImageView delete_btn;

			public TextView number_txt;
			public TextView number_edit;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reply carries the chosen LineVO. A fresh WeeklyPlanLineVO is built with the line's
		// id and an "area>name" label, the same text shown in selectLine, and it replaces any
		// earlier pick or typed route.
		if (resultCode == 120) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				lineVO = (LineVO) bundle.getSerializable("vo");
				selectLine.setText(lineVO.getArea() + ">" + lineVO.getName());
				weeklyPlanLineVO = new WeeklyPlanLineVO();
				weeklyPlanLineVO.setLine_id(lineVO.getId());
				String lineName = lineVO.getArea() + ">" + lineVO.getName();
				weeklyPlanLineVO.setLine_name(lineName);
				

			}
		} else if (resultCode == 22) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The old list is emptied before the field points at the returned list. A new
				// ProductAdapter is attached only when the returned list has items.
				productList.removeAll(productList);;
				productList = (List<ProductVO>) bundle
						.getSerializable("selectData");
				if (productList.size() > 0) {
					plannedDeliveryListView.setAdapter(new ProductAdapter(
							this, productList, 0));
				}
				chageListViewHeight(plannedDeliveryListView);
			}
		}
	}
	/**
	 * 动态设置listView的高度
	 * @param listView
	 */
	private void chageListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Each row is measured with unspecified width and height, and the heights are summed,
			// plus one divider between each pair of rows. Two 50 px rows with a 1 px divider give
			// 101 px, so the embedded list shows every product without scrolling.
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
																					// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}


}
