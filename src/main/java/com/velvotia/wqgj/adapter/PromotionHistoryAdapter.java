/*
 * Shows past promotion reports as read-only rows: activity place, co-workers, reported location,
 * time and participant count. getView reuses row views through the ViewHolder tag and writes each
 * field with a fixed label in front of it.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.PromotionVO;

import java.util.List;

public class PromotionHistoryAdapter extends BaseAdapter {

	private List<PromotionVO> data;
	private LayoutInflater listContainer;
	
	public PromotionHistoryAdapter(Context context,List<PromotionVO> data, int resource) {
		this.data = data;
		this.listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PromotionVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// The five text views are inflated and looked up only for a new row; a recycled row gets
		// them back from its tag.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.promotion_history_item,null);
			holder = new ViewHolder();
			holder.addressText = (TextView)convertView.findViewById(R.id.addressText);
			holder.xtusersText = (TextView)convertView.findViewById(R.id.xtusersText);
			holder.upaddressText = (TextView)convertView.findViewById(R.id.upaddressText);
			holder.uptimeText = (TextView)convertView.findViewById(R.id.uptimeText);
			holder.partakeText = (TextView)convertView.findViewById(R.id.partakeText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PromotionVO model = data.get(position);
		holder.addressText.setText("活动地点："+model.getActivityAddress());
		holder.xtusersText.setText("协同人员："+model.getPartakeUsers());
		holder.upaddressText.setText("上报位置："+model.getAddress());
		// The creation date is shown through TimeUtil.ago and has no label, unlike the other
		// fields.
		holder.uptimeText.setText(TimeUtil.ago(model.getCreateDate()));
		// The count comes first and its unit follows in full-width parentheses, so a count of 5
		// with unit "个" shows as 参与数量：5（个）. A null unit appears as the text null, because of
		// string concatenation.
		holder.partakeText.setText("参与数量："+model.getPartakeCount()+"（"+model.getPartakeCountUnit()+"）");
		return convertView;
	}
	
	class ViewHolder {
		public TextView addressText; 
		public TextView xtusersText;
		public TextView upaddressText;
		public TextView uptimeText;
		public TextView partakeText;
	}
	
}
