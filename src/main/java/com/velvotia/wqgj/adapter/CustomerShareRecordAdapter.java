/*
 * Lists the users a customer is shared with, one customer_share_record_item row per record. Each
 * row keeps its TextView in a ViewHolder tag so recycled rows skip findViewById. The list is held
 * by reference, so changes show after notifyDataSetChanged.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.CustomerShareRecordVO;

import java.util.List;

/**
 * Read-only list of the users a customer is shared with.
 */
public class CustomerShareRecordAdapter extends BaseAdapter {

	private List<CustomerShareRecordVO> data;
	private LayoutInflater listContainer;

	class ViewHolder {
		public TextView name_text;
	}

	public CustomerShareRecordAdapter(Context context, List<CustomerShareRecordVO> data, int resource) {
		this.data = data;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomerShareRecordVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.customer_share_record_item, null);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The user name follows a fixed label; a null name is printed as "null" by string
		// concatenation.
		holder.name_text.setText("分享给：" + getItem(position).getUser_name());
		return convertView;
	}
}
