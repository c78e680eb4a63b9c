/*
 * Lists the days that hold local logs waiting for upload, one row per DailygroupVO with its date
 * and count. The adapter keeps the hosting DailylogpageActivity and, on a tap, calls its
 * waitUploadItemChanged with the row's group, so the screen decides what a selected day shows.
 * Rows keep their TextViews in a ViewHolder tag for recycling.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.DailylogpageActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.DailygroupVO;

import java.util.List;

/**
 * Days with local logs waiting for upload, one row per day with its log count. A tap goes to the
 * hosting DailylogpageActivity.
 */
public class DailyloggroupAdapter extends BaseAdapter {

	private DailylogpageActivity activity;
	private List<DailygroupVO> data;
	private LayoutInflater listContainer;

	class ViewHolder {
		public TextView date_text;
		public TextView count_text;
	}

	public DailyloggroupAdapter(Context context, List<DailygroupVO> data, int resource) {
		this.data = data;
		// The context must be a DailylogpageActivity.
		this.activity = (DailylogpageActivity) context;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DailygroupVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when the list has no recycled view to hand over.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.dailyloggroup_item, null);
			holder = new ViewHolder();
			holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
			holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DailygroupVO vo = getItem(position);
		holder.date_text.setText(vo.getDate());
		// The count is placed between fixed words, for example a count of 3 shows the number 3
		// inside that label.
		holder.count_text.setText("共" + vo.getCount() + "条");
		// Set on every bind so a recycled row reports the day it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.waitUploadItemChanged(vo);
			}
		});
		return convertView;
	}
}
