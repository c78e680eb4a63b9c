/*
 * Lists a customer's visit records in customer_visit_item rows with three text fields. The fields
 * are found once per inflated row and kept in a ViewHolder tag, so rebinding a recycled row only
 * sets text. The list is held by reference, so changes show after notifyDataSetChanged.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.VisitVO;

import java.util.List;

/**
 * Read-only list of a customer's visit records: who visited whom, when, and the content.
 */
public class CustomerVisitAdapter extends BaseAdapter {

	private List<VisitVO> data;
	private LayoutInflater listContainer;

	class ViewHolder {
		public TextView name_text;
		public TextView time_text;
		public TextView content_text;
	}

	public CustomerVisitAdapter(Context context, List<VisitVO> data, int resource) {
		this.data = data;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VisitVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and lookups happen only for new rows; recycled rows reuse the tag's holder.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.customer_visit_item, null);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VisitVO vo = getItem(position);
		// One line joins the visiting user and the contact visited around a fixed separator.
		holder.name_text.setText(vo.getUserName() + " 拜访 " + vo.getLinkmanName());
		// The date string is shown exactly as the record holds it, without parsing or formatting.
		holder.time_text.setText(vo.getCreateDate());
		holder.content_text.setText(vo.getVisitContent());
		return convertView;
	}
}
