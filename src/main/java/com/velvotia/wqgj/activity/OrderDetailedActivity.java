/*
 * Shows one order read-only: the SalesReportingVO passed as the "salesVO" extra fills the
 * customer, date, status, remark and handling fields, and its products are listed by an inner
 * adapter. Without extras the screen finishes at once. Status "D" shows as pending in red with one
 * icon; any other value shows as confirmed in green with another. The handling section is hidden
 * at start and nothing here shows it. The title back button finishes the screen.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.vo.ProductVO;
import com.velvotia.wqgj.vo.SalesReportingVO;

import java.util.List;

public class OrderDetailedActivity extends Activity implements View.OnClickListener{

	// 头部
	private ImageButton titleBack;
	private TextView titleText;

	private TextView client,time,status,remark,disposeDate,disposeContent;
	private ImageView status_img;
	private LinearLayout dispose_layout;
	private ListView listview;

	private SalesReportingDetailedProductAdapter adapter;
	private SalesReportingVO salesVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_reporting_detailed);
		initView();
		setListeners();
	}

	private void initView(){
		this.titleBack = (ImageButton)findViewById(R.id.titleBack);
		this.titleText = (TextView)findViewById(R.id.titleText);

		this.listview = (ListView)findViewById(R.id.listview);
		this.client = (TextView)findViewById(R.id.client);
		this.time = (TextView)findViewById(R.id.time);
		this.status = (TextView)findViewById(R.id.status);
		this.remark = (TextView)findViewById(R.id.remark);
		this.disposeDate = (TextView)findViewById(R.id.disposeDate);
		this.disposeContent = (TextView)findViewById(R.id.disposeContent);
		this.dispose_layout = (LinearLayout)findViewById(R.id.dispose_layout);
		this.status_img = (ImageView)findViewById(R.id.status_img);

		this.titleText.setText("订单详细");

		// The handling date and content are still filled by setData but stay hidden.
		this.dispose_layout.setVisibility(View.GONE);

		// 获取上个页面传入的参数
		Bundle bundle = this.getIntent().getExtras(); // 获得传入的值
		if (null != bundle) {
			this.salesVO = (SalesReportingVO)bundle.getSerializable("salesVO");
			setData();
		}else{
			// finish does not end onCreate, so setListeners still runs after this.
			finish();
		}
	}

	private void setListeners(){
		this.titleBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleBack:
			this.finish();
			break;
		}
	}

	private void setData(){
		this.client.setText(this.salesVO.getCustomName());
		this.time.setText(this.salesVO.getSellDate());
		// Only the exact value "D" counts as pending; every other status, including an empty one,
		// reads as confirmed.
		this.status.setText(this.salesVO.getPassStatus().equals("D")?"待确认":"已确认");

		if(this.salesVO.getPassStatus().equals("D")){
			this.status.setTextColor(Color.RED);
			this.status_img.setBackgroundResource(R.drawable.icon_dcl);
		}else{
			this.status.setTextColor(Color.GREEN);
			this.status_img.setBackgroundResource(R.drawable.icon_ysb);
		}

		this.remark.setText(this.salesVO.getRemark());
		this.disposeDate.setText(this.salesVO.getDisposeDate());
		this.disposeContent.setText(this.salesVO.getDisposeContent());

		// The adapter reads the VO's product list directly, without a copy.
		this.adapter = new SalesReportingDetailedProductAdapter(this, this.salesVO.getProducts(), 0);
		this.listview.setAdapter(this.adapter);
	}

	/**
	 * Lists each product's name, model and quantity, reusing row views through the ViewHolder kept
	 * in each view's tag.
	 */
	class SalesReportingDetailedProductAdapter extends BaseAdapter {
		private LayoutInflater listContainer; // list容器
		private List<ProductVO> data;

		public SalesReportingDetailedProductAdapter(Context context, List<ProductVO> data, int resource) {
			this.data = data;
			listContainer = LayoutInflater.from(context);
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
			// Item ids are all 0; rows are known only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.sales_reporting_detailed_product_list_item,null);

				holder = new ViewHolder();
				holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
				holder.product_model = (TextView) convertView.findViewById(R.id.product_model);
				holder.product_num = (TextView) convertView.findViewById(R.id.product_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProductVO vo = getItem(position);

			holder.product_name.setText(vo.getName());
			holder.product_model.setText(vo.getModel());
			// The quantity is turned into a String, since setText with an int would be taken as a
			// resource id.
			holder.product_num.setText(vo.getNumber()+"");

			return convertView;
		}

		class ViewHolder {
			public TextView product_name;
			public TextView product_model;
			public TextView product_num;
		}
	}
}
