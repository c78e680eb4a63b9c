/*
 * Shows one row per reporting day: the day's date split into two labels, and a nested ListView
 * driven by the adapter stored in that day's item. Rows are recycled through a ViewHolder in the
 * view tag. Each bind ends by passing the inner list to
 * ToastUtil.setListViewHeightBasedOnChildren.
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
import com.velvotia.wqgj.vo.WorkReportedAdapterVO;

import java.util.List;

/**
 * @Description : 工作汇报
 */
public class WorkReportedAdapter extends BaseAdapter{

	private List<WorkReportedAdapterVO> date;
	private LayoutInflater listContainer;
	
	/**
	 * 构造函数
	 * @param ctx
	 * @param date
	 * @param resource
	 */
	public WorkReportedAdapter(Context ctx,List<WorkReportedAdapterVO> date,int resource) {
		this.date = date;
		this.listContainer = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public WorkReportedAdapterVO getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;// 创建一个ViewHolder变量
		//如果view为空，用layout填充
		if(convertView == null) {
			convertView = listContainer.inflate(R.layout.work_reported_list_item, null);
			viewHolder = new ViewHolder();//创建ViewHolder组件
			// 获取组件对象
			viewHolder.date_text = (TextView) convertView.findViewById(R.id.date_text);
			viewHolder.week_text = (TextView) convertView.findViewById(R.id.week_text);
			viewHolder.labelpoi_data_list = (ListView) convertView.findViewById(R.id.labelpoi_data_list);
			convertView.setTag(viewHolder);// 将ViewHolder存储到View
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final WorkReportedAdapterVO vo = getItem(position);
		// Appending " 00:00:00" turns the stored day into a full date-time string for the
		// formatter; element 0 of the result fills the date label and element 1 the week label, so
		// the result needs at least two entries.
		String[] date_string = TimeUtil.getInstance().setSpecificDateFormat(vo.getDate() + " 00:00:00", "dd号");
		viewHolder.date_text.setText(date_string[0]);
		viewHolder.week_text.setText(date_string[1]);
		// The inner adapter comes from the item itself, so a recycled row is pointed at the new
		// day's adapter on every bind.
		viewHolder.labelpoi_data_list.setAdapter(vo.getAdapter());
		// A cache colour hint of 0 is the transparent colour value.
		viewHolder.labelpoi_data_list.setCacheColorHint(0);
		ToastUtil.setListViewHeightBasedOnChildren(viewHolder.labelpoi_data_list);
		
		return convertView;
	}

	/*存放控件 的ViewHolder*/
	class ViewHolder {
		public TextView date_text;
		public TextView week_text;
		public ListView labelpoi_data_list;
	}
}
