/*
 * Shows contacts as a read-only list of name plus bracketed department and position, with no click
 * handling in the adapter. It reads the given list by reference, and each row's id is the
 * contact's own id.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.CustomerContactVO;

import java.util.List;

public class CustomerContactSelAdapter extends BaseAdapter {
	private List<CustomerContactVO> date;
	private Context ctx;
	private LayoutInflater listContainer;
	public CustomerContactSelAdapter(Context ctx, List<CustomerContactVO> date, int resource) {
		this.ctx = ctx;
		this.date = date;
		this.listContainer = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public CustomerContactVO getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return date.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A view is inflated only when no recycled row is offered, and the holder kept in its tag
		// saves repeated lookups.
		if (convertView == null) {
			 convertView = listContainer.inflate(R.layout.customer_contact_sel_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.dept = (TextView) convertView.findViewById(R.id.dept);
 	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CustomerContactVO vo = getItem(position);
		holder.name.setText(vo.getName());
		// Null or empty departments get a placeholder in the brackets, so the position still
		// follows, e.g. "[placeholder]Manager".
		if(vo.getDept()!=null&&!vo.getDept().equals("")){
			holder.dept.setText("[" + vo.getDept() + "]" + vo.getPosition());
		}else{
			
			holder.dept.setText("[" + "暂无数据" + "]" + vo.getPosition());
		}

		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public TextView dept;
	}

}
