/*
 * Lists the shops on a route, each with its 1-based position and name. The "more" arrow shows only
 * when the adapter is built with type "show". The three-argument constructor leaves `type` null,
 * so its rows never show the arrow.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.ShopVO;

import java.util.List;

public class MyRouteDetailedAdapter extends BaseAdapter {

	private List<ShopVO> date;
	private LayoutInflater listContainer;
	private String type;

	public MyRouteDetailedAdapter(Context ctx, List<ShopVO> date, int resource) {
		super();
		this.date = date;
		this.listContainer = LayoutInflater.from(ctx);
	}

	public MyRouteDetailedAdapter(Context ctx, List<ShopVO> date, int resource, String type) {
		super();
		this.date = date;
		this.listContainer = LayoutInflater.from(ctx);
		this.type = type;
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public ShopVO getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.my_route_detailed_list_item, null);
			holder = new ViewHolder();
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.moreview = (ImageView) convertView.findViewById(R.id.moreview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopVO vo = getItem(position);
		// The expression is evaluated left to right, so the number is added before the conversion
		// to text. Position 0 shows "1", not "01".
		holder.number.setText(position + 1 + "");
		holder.name.setText(vo.getShopsName());

		// type 为 show 时显示更多箭头
		if ("show".equals(type)) {
			// Visibility is set in both branches because recycled rows keep their earlier state.
			holder.moreview.setVisibility(View.VISIBLE);
		} else {
			holder.moreview.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView number;
		public TextView name;
		public ImageView moreview;
	}

}
