/*
 * Backs the left-hand list of the work-log review screen. Each row shows one day: the day of month
 * and the weekday come from the item's date, and a nested ListView uses an adapter taken
 * ready-made from that same item. Rows are recycled through a ViewHolder stored as the view's tag,
 * so findViewById runs only when a row is first inflated.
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
 * 工作日志左view的adapter
 */
public class ApporvalWorkReportedAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private List<WorkReportedAdapterVO> date;

	public ApporvalWorkReportedAdapter(Context ctx,
			List<WorkReportedAdapterVO> date, int resource) {
		// The list is kept by reference, so the caller must call notifyDataSetChanged after
		// changing it.
		this.date = date;
		listContainer = LayoutInflater.from(ctx);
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
		ViewHolder holder;
		// 自定义视图
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.work_reported_list_item, null);

			holder = new ViewHolder();
			// 获取控件对象
			holder.date_text = (TextView) convertView
					.findViewById(R.id.date_text);
			holder.week_text = (TextView) convertView
					.findViewById(R.id.week_text);
			holder.labelpoi_data_list = (ListView) convertView
					.findViewById(R.id.labelpoi_data_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkReportedAdapterVO vo = getItem(position);
		// The date gets a midnight time appended before formatting. Element 0 of the returned
		// array fills the day field and element 1 fills the weekday field.
		String[] str = TimeUtil.getInstance().setSpecificDateFormat(
				vo.getDate() + " 00:00:00", "dd号");
		holder.date_text.setText(str[0]);
		holder.week_text.setText(str[1]);

		holder.labelpoi_data_list.setAdapter(vo.getApporavaladapter());
		holder.labelpoi_data_list.setCacheColorHint(0);

		// Runs after setAdapter, so it works on the inner adapter just attached for this row.
		ToastUtil.setListViewHeightBasedOnChildren(holder.labelpoi_data_list);
		return convertView;
	}

	class ViewHolder {
		public TextView date_text;
		public TextView week_text;
		public ListView labelpoi_data_list;
	}
}
