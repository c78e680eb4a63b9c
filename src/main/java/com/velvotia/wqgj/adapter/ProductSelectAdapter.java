/*
 * Lists products with a checkbox for multi-selection and keeps the selection in static state on
 * ProductSelectActivity. A product counts as selected when its server id is a key in
 * ProductSelectActivity.selected. Tapping a row toggles the product in both that map and the
 * selectData list, stores it as ProductSelectActivity.item, sends a "select_product" broadcast and
 * redraws the list.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvotia.wqgj.activity.ProductSelectActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.ProductVO;

import java.util.List;

/**
 * 产品选择适配器
 */
public class ProductSelectAdapter extends BaseAdapter {
	/** Context */
	private Context ctx; 
	/** 数据集 */
	private List<ProductVO> data;

	private LayoutInflater listContainer;
	public ProductSelectAdapter(Context ctx,List<ProductVO> data, int resource) {
		this.data = data;
		this.ctx = ctx;
		this.listContainer = LayoutInflater.from(ctx);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) { 
        	convertView = listContainer.inflate(R.layout.product_select_view, null);
        	holder = new ViewHolder();
        	holder.name_text=(TextView)convertView.findViewById(R.id.name_text);
        	holder.address_text = (TextView)convertView.findViewById(R.id.address_text);
        	holder.check_contact_btn = (CheckBox)convertView.findViewById(R.id.check_contact_btn);
        	convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final ProductVO vo = getItem(position);
        // The checkbox is always set from the map, never left from the recycled row, so reused
        // views show the right state. Products that share a server id also share one checked
        // state.
        if (ProductSelectActivity.selected.containsKey(vo.getServerId())) {
        	holder.check_contact_btn.setChecked(true);
		} else {
			holder.check_contact_btn.setChecked(false);
		}
        holder.name_text.setText(vo.getName());
        holder.address_text.setText(vo.getModel());

        convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent("select_product");
				ProductSelectActivity.item = vo;
				// Removal and addition update the map and selectData together, so both describe
				// the same selection. The name extra is 3 after a removal and 2 after an addition,
				// and item is set before the broadcast goes out.
				if(ProductSelectActivity.selected.containsKey(vo.getServerId())){
					ProductSelectActivity.selected.remove(vo.getServerId());
					ProductSelectActivity.selectData.remove(vo);
					mIntent.putExtra("name", 3);
				}else{
					ProductSelectActivity.selectData.add(vo);
					ProductSelectActivity.selected.put(vo.getServerId(), vo);
					mIntent.putExtra("name", 2);
				}
				ctx.sendBroadcast(mIntent);
				// Redrawing rebinds every visible row, which re-reads the map and updates the
				// checkbox of the row just tapped.
				notifyDataSetChanged();
			}
        })
        ;
        return convertView;
	}
	
	class ViewHolder {
		public TextView name_text; 
		public TextView address_text;
		public CheckBox check_contact_btn;
	}
}
