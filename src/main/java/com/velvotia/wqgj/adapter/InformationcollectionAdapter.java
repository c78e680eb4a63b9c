/*
 * Shows one ListView row per day group. Each row displays the day of the month and the weekday
 * taken from the item's date, and hosts a nested ListView bound to the adapter the item carries.
 * The nested list is resized to the full height of its children, so all of its entries show inside
 * the outer row.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.InformationcollectionAdapterVO;

import java.util.List;

public class InformationcollectionAdapter extends BaseAdapter{

	private LayoutInflater      	listContainer;
	private List<InformationcollectionAdapterVO> date;
	
	public InformationcollectionAdapter(Context context,List<InformationcollectionAdapterVO> date,int resource) {
		this.date = date;
		listContainer = LayoutInflater.from(context);
		
	}
	public int getCount() {
		return date.size();
	}

	public InformationcollectionAdapterVO getItem(int position) {
		return  date.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are reused: a new row is inflated and its views are looked up only when there is
		// nothing to recycle, and the holder stored in the tag saves repeating findViewById.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.work_reported_list_item, null);
			holder = new ViewHolder();
			holder.date_text = (TextView)convertView.findViewById(R.id.date_text);
			holder.week_text = (TextView)convertView.findViewById(R.id.week_text);
			holder.labelpoi_data_list = (ListView)convertView.findViewById(R.id.labelpoi_data_list);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}	
		final InformationcollectionAdapterVO vo = getItem(position);
		// Appending a midnight time turns the date-only value into a full timestamp before it is
		// formatted with the "dd号" pattern; the first returned element fills the day label and the
		// second fills the weekday label.
		String[] str= TimeUtil.getInstance().setSpecificDateFormat(vo.getDate()+" 00:00:00","dd号");
		holder.date_text.setText(str[0]);
		holder.week_text.setText(str[1]);
		holder.labelpoi_data_list.setAdapter(vo.getAdapter());
		holder.labelpoi_data_list.setCacheColorHint(0);
		// A ListView nested in a row would otherwise get a collapsed height, so it is measured
		// after its adapter is set.
		ToastUtil.setListViewHeightBasedOnChildren(holder.labelpoi_data_list);
		return convertView;
	}
	class ViewHolder {	
		public TextView date_text;
		public TextView week_text;
		public ListView labelpoi_data_list;
	}
}
