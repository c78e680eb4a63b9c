/*
 * Supplies the choices of a list dialog, one product_list_dialog_item row per string. getItem
 * returns the shown string itself, so a caller can read back the chosen text by position. Rows
 * keep their TextView in a ViewHolder tag for recycling. The array is held by reference, so the
 * choices are fixed by what the caller passes in.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;

/**
 * The choices of a ProductListDialog. getItem gives the text, which the callers read back.
 */
public class ProductListDialogAdapter extends BaseAdapter {

	private String[] data;
	private LayoutInflater listContainer;

	class ViewHolder {
		public TextView name_text;
	}

	public ProductListDialogAdapter(Context ctx, String[] data, int resource) {
		this.data = data;
		this.listContainer = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public String getItem(int position) {
		return data[position];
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
			convertView = listContainer.inflate(R.layout.product_list_dialog_item, null);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row shows the string exactly as given.
		holder.name_text.setText(getItem(position));
		return convertView;
	}
}
