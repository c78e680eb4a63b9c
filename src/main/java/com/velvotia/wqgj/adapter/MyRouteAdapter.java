/*
 * Lists routes in my_route_item rows showing each LineVO's name and area. Rows keep their two
 * TextViews in a ViewHolder tag, so a recycled row only has its text replaced. getItem returns the
 * LineVO itself, which an item listener can use by position. The list is held by reference, so
 * changes show after notifyDataSetChanged.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.LineVO;

import java.util.List;

/**
 * One row per route: its name and area. Taps are handled by the list's item listener.
 */
public class MyRouteAdapter extends BaseAdapter {

	private List<LineVO> data;
	private LayoutInflater listContainer;

	class ViewHolder {
		public TextView name_text;
		public TextView area_text;
	}

	public MyRouteAdapter(Context ctx, List<LineVO> data, int resource) {
		this.data = data;
		this.listContainer = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LineVO getItem(int position) {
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
			convertView = listContainer.inflate(R.layout.my_route_item, null);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.area_text = (TextView) convertView.findViewById(R.id.area_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LineVO vo = getItem(position);
		holder.name_text.setText(vo.getName());
		// The area text is shown as stored, with no formatting.
		holder.area_text.setText(vo.getArea());
		return convertView;
	}
}
