/*
 * Shows label POIs as a checkable list and toggles each one's selection when its row is tapped.
 * Selection state is not kept here: it lives in static members of LabelPoiSelectActivity, a
 * `selected` map keyed by server id and a `selectData` list. getView reads the map to set each
 * checkbox, and the click handler writes both collections. Each toggle stores the tapped item in
 * `LabelPoiSelectActivity.item`, broadcasts a "select_labelpoi" intent, then redraws the list.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvotia.wqgj.activity.LabelPoiSelectActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.LabelPoiVO;

import java.util.List;

public class LabelPoiSelectAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater listContainer;
	private List<LabelPoiVO> data;

	public LabelPoiSelectAdapter(Context context, List<LabelPoiVO> data,
			int resource) {
		super();
		this.data = data;
		this.ctx = context;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LabelPoiVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.labelpoi_select_view,
					null);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.address_text = (TextView) convertView
					.findViewById(R.id.address_text);
			holder.check_contact_btn = (CheckBox) convertView
					.findViewById(R.id.check_contact_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LabelPoiVO vo = getItem(position);

		// The check state is taken from the shared map on every bind, because a recycled row still
		// carries the previous row's check.
		if (LabelPoiSelectActivity.selected.containsKey(vo.getServerId()))
			holder.check_contact_btn.setChecked(true);
		else
			holder.check_contact_btn.setChecked(false);

		holder.name_text.setText(vo.getTitle());

		holder.address_text.setText(vo.getAddress());

		// A new listener replaces the recycled row's old one on every bind, so `vo` always refers
		// to the item now shown in this row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent("select_labelpoi");
				LabelPoiSelectActivity.item = vo;
				// The map and the list are updated together, so the two collections keep the same
				// members.
				if (LabelPoiSelectActivity.selected
						.containsKey(vo.getServerId())) {
					LabelPoiSelectActivity.selected.remove(vo.getServerId());
					LabelPoiSelectActivity.selectData.remove(vo);// 删除已选择的
					// The "name" extra tells receivers what happened: 3 means removed and 2 means
					// added.
					mIntent.putExtra("name", 3);
				} else {
					LabelPoiSelectActivity.selectData.add(vo);
					LabelPoiSelectActivity.selected.put(vo.getServerId(), vo);// 增加到已选择的
					mIntent.putExtra("name", 2);
				}
				ctx.sendBroadcast(mIntent);
				// Redrawing makes getView re-read the map, so the tapped checkbox flips.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView name_text;
		public TextView address_text;
		public CheckBox check_contact_btn;

	}

}
