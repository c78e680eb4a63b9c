/*
 * Lists visit plans, showing each plan's creation time as formatted by TimeUtil.ago, its title and
 * its content. Tapping a row hands the context and that plan to WindowsUtil to open the visit
 * detail screen.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.VisitPlanVO;

import java.util.List;

public class VisitFinishAdapter extends BaseAdapter {
	private Context ctx;
	private List<VisitPlanVO> data;
	private LayoutInflater listContainer;

	public VisitFinishAdapter(Context ctx, List<VisitPlanVO> data, int resource) {
		this.ctx = ctx;
		this.data = data;
		listContainer = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VisitPlanVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.visit_list_item, null);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture this exact plan.
		final VisitPlanVO vo = getItem(position);
		holder.time_text.setText(TimeUtil.ago(vo.getCreatetime()));
		holder.title_text.setText(vo.getTitle());
		holder.content_text.setText(vo.getContent());
		// The listener is replaced on every bind, so a recycled row opens the plan it currently
		// shows rather than the one it was first built for.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowsUtil.getInstance().goVisitDetailActivity(ctx, vo);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView time_text;
		public TextView title_text;
		public TextView content_text;
	}
}
