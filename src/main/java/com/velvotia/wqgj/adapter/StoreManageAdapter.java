/*
 * Lists stores in store_manage_item rows with name, type and address taken from each
 * StoreManageVO. The three TextViews are found once per inflated row and kept in a ViewHolder tag,
 * so rebinding only sets text. getItem returns the StoreManageVO, which an item listener can use
 * by position. The list is held by reference, so changes show after notifyDataSetChanged.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.StoreManageVO;

import java.util.List;

/**
 * One row per store: name, type and address. Taps are handled by the list's item listener.
 */
public class StoreManageAdapter extends BaseAdapter {

	private List<StoreManageVO> data;
	private LayoutInflater listContainer;

	class ViewHolder {
		public TextView name_text;
		public TextView type_text;
		public TextView address_text;
	}

	public StoreManageAdapter(Context ctx, List<StoreManageVO> data, int resource) {
		this.data = data;
		this.listContainer = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StoreManageVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and lookups happen only for new rows; recycled rows reuse the tag's holder.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.store_manage_item, null);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
			holder.address_text = (TextView) convertView.findViewById(R.id.address_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreManageVO vo = getItem(position);
		holder.name_text.setText(vo.getName());
		holder.type_text.setText(vo.getType());
		// The address is shown as stored, with no formatting.
		holder.address_text.setText(vo.getAddress());
		return convertView;
	}
}
