/*
 * Renders ApplyVO requests as rows showing a relative creation time, a title built from the
 * request type, the content, and a status line driven by the handler result code. Views are
 * recycled through a ViewHolder kept in each row's tag. Tapping a row stores its item in a static
 * field of ApplyHistoryActivity and then sends an "applyHistory" broadcast.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.ApplyHistoryActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.ApplyVO;

import java.util.List;

public class ApplyHistoryAdapter extends BaseAdapter {

	private Context ctx;
	private List<ApplyVO> data;

	private LayoutInflater listContainer;

	public ApplyHistoryAdapter(Context ctx, List<ApplyVO> data, int resource) {
		super();
		this.ctx = ctx;
		this.data = data;
		this.listContainer = LayoutInflater.from(ctx);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ApplyVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four TextViews are looked up once. Recycled rows reuse the
		// holder from the tag, so findViewById runs only for newly inflated views.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = listContainer.inflate(R.layout.notify_list_item, null);

			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.title_text = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			holder.cuser_text = (TextView) convertView
					.findViewById(R.id.cuser_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ApplyVO vo = getItem(position);
		String createTime = TimeUtil.ago(vo.getCreatetime());
		holder.time_text.setText(createTime);
		holder.title_text.setText(vo.getType() + "申请");
		holder.content_text.setText(vo.getContent());
		// The handler result must be non-null. "WP" and "WB" show the handler, the relative
		// handling time and the handling content, each with its own bracketed label. "WH" and any
		// other value show the same awaiting-review text naming the handler.
		if (vo.getHandlerResult().equals("WH")) {
			holder.cuser_text.setText("待" + vo.getHandler() + "审核");
		} else if (vo.getHandlerResult().equals("WP")) {
			holder.cuser_text.setText(vo.getHandler() + "[已通过]于"
					+ TimeUtil.ago(vo.getHandlerTime()) + "：" + vo.getHandleContent());
		} else if (vo.getHandlerResult().equals("WB")) {
			holder.cuser_text.setText(vo.getHandler() + "[已拒绝]于"
					+ TimeUtil.ago(vo.getHandlerTime()) + "：" + vo.getHandleContent());
		} else {
			holder.cuser_text.setText("待" + vo.getHandler() + "审核");
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static item is set before the broadcast is sent. Each call replaces a
				// recycled row's listener, so it refers to this row's item with 1 as the "name"
				// extra.
				ApplyHistoryActivity.item = vo;
				Intent mIntent = new Intent("applyHistory");
				mIntent.putExtra("name", 1);
				ctx.sendBroadcast(mIntent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView time_text;
		public TextView title_text;
		public TextView content_text;
		public TextView cuser_text;
	}

}
