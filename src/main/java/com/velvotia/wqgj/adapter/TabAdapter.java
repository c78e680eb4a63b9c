/*
 * Draws a row of tab titles that share the screen width, highlighting the tab at index selected.
 * setSelected only stores the index, so the caller must call notifyDataSetChanged afterwards for
 * the colours to change. Rows keep their TextView in a ViewHolder tag, and colours are set on
 * every bind so a recycled tab never keeps the wrong highlight.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;

/**
 * Tab titles for a HorizontalListView over a ViewPager. The tabs share the screen width, and the
 * one set with setSelected is drawn highlighted; callers redraw with notifyDataSetChanged.
 */
public class TabAdapter extends BaseAdapter {

	private Context ctx;
	private String[] tabs;
	private LayoutInflater listContainer;
	/**
	 * Starts at 0, so the first tab is highlighted until setSelected is called.
	 */
	private int selected;

	class ViewHolder {
		public TextView tab_text;
	}

	public TabAdapter(Context context, String[] tabs, int resource) {
		this.ctx = context;
		this.tabs = tabs;
		listContainer = LayoutInflater.from(context);
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return tabs.length;
	}

	@Override
	public String getItem(int position) {
		return tabs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.tab_item, null);
			holder = new ViewHolder();
			holder.tab_text = (TextView) convertView.findViewById(R.id.tab_text);
			// Width is the screen width split evenly, for example 1080 px over 4 tabs gives 270 px
			// each; it is set only at inflation because it never changes. With no tabs getView is
			// never called, so there is no division by zero.
			holder.tab_text.setWidth(ctx.getResources().getDisplayMetrics().widthPixels / tabs.length);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tab_text.setText(tabs[position]);
		// Both colours are set in each branch so a recycled tab cannot keep the highlight of its
		// last position.
		if (position == selected) {
			holder.tab_text.setTextColor(ctx.getResources().getColor(R.color.white));
			holder.tab_text.setBackgroundColor(ctx.getResources().getColor(R.color.blue));
		} else {
			holder.tab_text.setTextColor(ctx.getResources().getColor(R.color.black));
			holder.tab_text.setBackgroundColor(ctx.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
