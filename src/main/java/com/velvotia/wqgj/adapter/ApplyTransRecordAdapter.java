/*
 * Lists AuditRecordsVO transfer records, one row per record, each showing who transferred to whom
 * and how long ago. Row views are recycled through a ViewHolder.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.AuditRecordsVO;

import java.util.List;

public class ApplyTransRecordAdapter extends BaseAdapter {

	private List<AuditRecordsVO> data;

	private LayoutInflater listContainer;

	public ApplyTransRecordAdapter(Context ctx, List<AuditRecordsVO> data, int resource) {
		super();
		this.data = data;
		this.listContainer = LayoutInflater.from(ctx);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AuditRecordsVO getItem(int position) {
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

			convertView = listContainer.inflate(R.layout.trans_records_list_item, null);

			holder.arrow_img = (ImageView) convertView.findViewById(R.id.arrow_img);
			holder.createuser_text = (TextView) convertView.findViewById(R.id.createuser_text);
			holder.createtime_text = (TextView) convertView.findViewById(R.id.createtime_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AuditRecordsVO vo = getItem(position);
		// Builds the row text as the handler, then 转移给, then the receiving handler from
		// getDbhandler.
		holder.createuser_text.setText(vo.getHandler() + "转移给" + vo.getDbhandler());
		holder.createtime_text.setText(TimeUtil.ago(vo.getCreatetime()));
		// The arrow is hidden only on the first row, so with three records it shows on rows 1 and
		// 2, between consecutive transfers. The else branch is needed because a recycled view may
		// come from row 0 with its arrow hidden.
		if (position == 0) {
			holder.arrow_img.setVisibility(View.GONE);
		} else {
			holder.arrow_img.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView arrow_img;
		public TextView createuser_text;
		public TextView createtime_text;
	}

}
