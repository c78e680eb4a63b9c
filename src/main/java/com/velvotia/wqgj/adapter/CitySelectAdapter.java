/*
 * Binds each CityVO's name into a recycled row that keeps its TextView in a ViewHolder tag. The
 * chosen region is passed through the static CitySelectActivity.item rather than inside the
 * intent, so the receiver of "select_city" reads it from there on arrival. The list is held by
 * reference, so changes show after notifyDataSetChanged.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.CitySelectActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.CityVO;

import java.util.List;

/**
 * Region rows of one layer. A tap stores the region in CitySelectActivity.item and sends the
 * "select_city" broadcast (name 1) that the screen answers.
 */
public class CitySelectAdapter extends BaseAdapter {

	private Context ctx;
	private List<CityVO> data;
	private LayoutInflater listContainer;

	class ViewHolder {
		public TextView name_text;
	}

	public CitySelectAdapter(Context context, List<CityVO> data, int resource) {
		this.ctx = context;
		this.data = data;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CityVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when the list has no recycled view to hand over; otherwise the
		// cached holder is reused.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.city_select_item, null);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CityVO vo = getItem(position);
		holder.name_text.setText(vo.getName());
		// The click listener is replaced on every bind, so a recycled row always reports the
		// region it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set before the broadcast goes out so the receiver already finds this region.
				CitySelectActivity.item = vo;
				Intent mIntent = new Intent("select_city");
				// The extra carries only the fixed value 1; the region itself travels through the
				// static field.
				mIntent.putExtra("name", 1);
				ctx.sendBroadcast(mIntent);
			}
		});
		return convertView;
	}
}
