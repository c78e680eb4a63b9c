/*
 * Shows a list of DailylogVO entries, one shop name per row, and hands row taps back to the owning
 * DailylogshopsActivity. A tap on the row calls itemChange with that entry and a tap on its delete
 * icon calls itemDelete; the adapter itself never changes the list it was given.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.DailylogshopsActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.DailylogVO;

import java.util.List;

public class DailylogshopsAdapter extends BaseAdapter {

	private Context ctx;
	private DailylogshopsActivity activity;
	private LayoutInflater listContainer; // 视图容器
	private List<DailylogVO> data;

	class ViewHolder {
		public ImageView delBtn;
		public TextView nameView;
	}

	public DailylogshopsAdapter(Context context, List<DailylogVO> data,
			int resource) {
		this.ctx = context;
		this.data = data;
		// The context is cast to DailylogshopsActivity, so constructing with any other kind of
		// context fails with a ClassCastException.
		this.activity = (DailylogshopsActivity) context;
		listContainer = LayoutInflater.from(this.ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DailylogVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.dailylogshops_item,
					null);
			holder.delBtn = (ImageView) convertView.findViewById(R.id.delBtn);
			holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DailylogVO vo = getItem(position);
		holder.nameView.setText(vo.getShopName());
		
		// Both listeners are set again on every bind so that a recycled row reports the entry now
		// shown at this position, not the one the row was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.itemChange(vo);
			}
		});
		
		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.itemDelete(vo);
			}
		});

		return convertView;
	}

}
