/*
 * Lists study links in wiki_study_item rows showing each WikiStudyVO's name. Rows keep their
 * TextView in a ViewHolder tag, so a recycled row only has its text replaced. getItem returns the
 * WikiStudyVO, which the item listener can use to find the link to open. The list is held by
 * reference, so changes show after notifyDataSetChanged.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.WikiStudyVO;

import java.util.List;

/**
 * Study link names. Taps are handled by the list's item listener, which opens the link.
 */
public class WikiStudyAdapter extends BaseAdapter {

	private List<WikiStudyVO> data;
	private LayoutInflater listContainer;

	class ViewHolder {
		public TextView name_text;
	}

	public WikiStudyAdapter(Context ctx, List<WikiStudyVO> data, int resource) {
		this.data = data;
		this.listContainer = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WikiStudyVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.wiki_study_item, null);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the name is shown; the link stays inside the WikiStudyVO.
		holder.name_text.setText(getItem(position).getName());
		return convertView;
	}
}
