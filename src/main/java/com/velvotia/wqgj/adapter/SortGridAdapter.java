/*
 * Fills the grid of one day in the weekly log history, one sort_grid_item cell per WeekloglineVO
 * showing its line name. A tap goes through WindowsUtil to the weekly log detail screen with that
 * entry's log id. Cells keep their TextView in a ViewHolder tag for recycling, and the list is
 * held by reference.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.WeekloglineVO;

import java.util.List;

/**
 * Grid cells naming the lines of one day in the weekly log history. A tap opens that line's log.
 */
public class SortGridAdapter extends BaseAdapter {

	private Context ctx;
	private List<WeekloglineVO> data;
	private LayoutInflater listContainer;

	class ViewHolder {
		public TextView line_text;
	}

	public SortGridAdapter(Context context, List<WeekloglineVO> data, int resource) {
		this.ctx = context;
		this.data = data;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WeekloglineVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh cell is inflated only when the grid has no recycled view to reuse.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.sort_grid_item, null);
			holder = new ViewHolder();
			holder.line_text = (TextView) convertView.findViewById(R.id.line_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WeekloglineVO vo = getItem(position);
		holder.line_text.setText(vo.getLineName());
		// Set on every bind so a recycled cell opens the log it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the log id is passed on; the detail screen is given nothing else from the
				// cell.
				WindowsUtil.getInstance().goWeeklogDetailActivity(ctx, vo.getLogId());
			}
		});
		return convertView;
	}
}
