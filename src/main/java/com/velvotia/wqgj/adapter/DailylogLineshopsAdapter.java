/*
 * Lists shops recorded in a daily log, showing time since creation, shop name and address. Tapping
 * a row opens the shop detail screen with the whole DailylogShopVO rather than just an id.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.DailylogShopVO;

import java.util.List;

public class DailylogLineshopsAdapter extends BaseAdapter {
	private Context ctx;
	private List<DailylogShopVO> data;
	private LayoutInflater listContainer;

	public DailylogLineshopsAdapter(Context context,
			List<DailylogShopVO> data, int resource) {
		this.data = data;
		ctx = context;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DailylogShopVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are identified by the object passed on click, not by item
		// id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only for a missing convertView; otherwise the cached holder from the
		// tag is reused.
		if (convertView == null) {

			convertView = listContainer.inflate(
					R.layout.dailylog_history_line_shops_listview_item, null);

			holder = new ViewHolder();
			holder.uptimeText = (TextView) convertView
					.findViewById(R.id.uptimeText);
			holder.shopNameText = (TextView) convertView
					.findViewById(R.id.shopNameText);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.addressText);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DailylogShopVO vo = data.get(position);
		// Relative time is derived from the shop entry's creation date through TimeUtil.ago.
		holder.uptimeText.setText(TimeUtil.ago(vo.getCreateDate()));
		holder.shopNameText.setText(vo.getShopName());
		holder.addressText.setText(vo.getAddress());

		// The click target is itemLayout, and each bind replaces its listener so a recycled row
		// opens the shop now shown.
		holder.itemLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WindowsUtil.getInstance().goDailylogshopDetailActivity(
								ctx, vo);
					}
				});

		return convertView;
	}

	class ViewHolder {
		public TextView shopNameText;
		public TextView addressText;
		public TextView uptimeText;
		public LinearLayout itemLayout;

	}

}
