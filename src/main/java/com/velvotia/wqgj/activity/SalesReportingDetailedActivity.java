/*
 * Shows one sales report read-only, taken from the SalesReportingVO passed as the "salesVO" extra.
 * setData fills in the customer, date, status and remark, and lists the report's products with
 * name, model and amount through the inner adapter. The screen closes at once when there are no
 * extras.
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
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.vo.ProductVO;
import com.velvotia.wqgj.vo.SalesReportingVO;

import java.util.List;

public class SalesReportingDetailedActivity extends Activity implements View.OnClickListener{
	
	private ImageButton titleBack;	
	private ListView listview;	
	private TextView client, time, status, remark;
	private ImageView status_img;
	private SalesReportingVO salesVO;
	private SalesReportingDetailedProductAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_reporting_detailed);
		initView();
		setListeners();
	}
	
	private void initView(){
		titleBack = (ImageButton) this.findViewById(R.id.titleBack);
		listview = (ListView) this.findViewById(R.id.listview);
		client = (TextView) this.findViewById(R.id.client);
		time = (TextView) this.findViewById(R.id.time);
		status = (TextView) this.findViewById(R.id.status);
		remark = (TextView) this.findViewById(R.id.remark);
		status_img = (ImageView) this.findViewById(R.id.status_img);

		Bundle bundle = getIntent().getExtras();
		// A bundle without the salesVO key still reaches setData with a null report.
		if(bundle!=null){
			salesVO = (SalesReportingVO) bundle.getSerializable("salesVO");
			setData();
		} 
		else{
			// finish() only asks for the screen to close, so onCreate still goes on to
			// setListeners afterwards.
			finish();
		}
	}
	
	private void setListeners(){
		titleBack.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.titleBack:
			this.finish();
			break;
		}
	}	
	
	private void setData(){
		client.setText(salesVO.getCustomName());
		time.setText(salesVO.getSellDate());
		// Only the status "D" counts as pending: it gets the pending label, red text and the
		// icon_dcl icon. Every other value is shown as confirmed, in green with icon_ysb.
		status.setText(salesVO.getPassStatus().equals("D")?"待确认":"已确认");
		status_img.setBackgroundDrawable(null);
		if(salesVO.getPassStatus().equals("D")){
			status.setTextColor(Color.RED);
			status_img.setBackgroundResource(R.drawable.icon_dcl);
		}
		else{
			status.setTextColor(Color.GREEN);
			status_img.setBackgroundResource(R.drawable.icon_ysb);
		}
		
		remark.setText(salesVO.getRemark());
		// The report's own product list is wrapped without copying; the rows have no delete
		// action, so the list is never changed here.
		adapter = new SalesReportingDetailedProductAdapter(this, salesVO.getProducts(), 0);
		listview.setAdapter(adapter);
	}
	
	class SalesReportingDetailedProductAdapter extends BaseAdapter{

		private List<ProductVO> data;
		private LayoutInflater listContainer;	
		
		public SalesReportingDetailedProductAdapter(Context context,List<ProductVO> data, int resource) {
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
				convertView = listContainer.inflate(R.layout.sales_reporting_detailed_product_list_item, null);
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
			// The amount is converted to text by string concatenation, so a number shows in its
			// default Java form.
			holder.product_num.setText(vo.getNumber()+"");
			return convertView;
		}
		
		class ViewHolder {
			public TextView product_name, product_model, product_num;
		}
		
	}
	
}
