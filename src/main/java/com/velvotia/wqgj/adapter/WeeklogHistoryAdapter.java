/*
 * Lists weekly log days, each headed by its date with the week name in parentheses. A day with
 * lines shows them in a NoScrollGridView through a new SortGridAdapter. A day without lines hides
 * the grid and shows a no-data text instead.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.view.NoScrollGridView;
import com.velvotia.wqgj.vo.WeeklogVO;

import java.util.List;

public class WeeklogHistoryAdapter extends BaseAdapter {
	private Context ctx;
	private List<WeeklogVO> data;
	private LayoutInflater listContainer;

	public WeeklogHistoryAdapter(Context context, List<WeeklogVO> data,
			int resource) {
		this.ctx = context;
		this.data = data;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WeeklogVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so the three views are looked up
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.weeklog_history_list_item, null);
			holder = new ViewHolder();
			holder.daynameText = (TextView) convertView
					.findViewById(R.id.daynameText);
			holder.nodataText = (TextView) convertView
					.findViewById(R.id.nodataText);
			holder.line_gridview = (NoScrollGridView) convertView
					.findViewById(R.id.line_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeeklogVO vo = data.get(position);

		// Builds the heading from the date followed by the week name in parentheses.
		holder.daynameText.setText(vo.getDate() + "(" + vo.getWeekName() + ")");
		// getLines() must not be null. Both views get their visibility set on each branch, because
		// a recycled row may still carry the opposite state from the day it showed before.
		if (vo.getLines().size() > 0) {
			holder.nodataText.setVisibility(View.GONE);
			holder.line_gridview.setVisibility(View.VISIBLE);
			// A fresh grid adapter is built from this day's lines on every bind, so a recycled row
			// never keeps the previous day's lines.
			SortGridAdapter adapter = new SortGridAdapter(ctx, vo.getLines(),
					R.layout.weeklog_history_list_item);
			holder.line_gridview.setAdapter(adapter);
		} else {
			holder.line_gridview.setVisibility(View.GONE);
			holder.nodataText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView daynameText;
		public TextView nodataText;
		public NoScrollGridView line_gridview;
	}
}
