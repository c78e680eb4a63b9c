/*
 * Renders EventVO entries as rows of title, time range and scrollable description. Start and end
 * are millisecond timestamps formatted in the device's default time zone, and rows whose start
 * falls on the current day get a shorter label.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.EventVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventListAdapter extends BaseAdapter {

	private Context ctx;
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat format3 = new SimpleDateFormat("MM月dd日 E");
	private LayoutInflater listContainer; // 视图容器
	private List<EventVO> data;

	class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView content;
	}

	public EventListAdapter(Context ctx, List<EventVO> data, int resource) {
		this.ctx = ctx;
		this.data = data;
		listContainer = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EventVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.event_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EventVO eventVO = getItem(position);

		// Today is detected by comparing the yyyy-MM-dd strings of now and of the event start, so
		// the check goes by calendar day, not by a 24-hour window.
		String strDate1 = format2.format(new Date());
		String strDate2 = format2.format(new Date(eventVO.getDtstart()));

		holder.title.setText(eventVO.getTitle());

		String stratTime = format.format(new Date(eventVO.getDtstart()));
		String endTime = format.format(new Date(eventVO.getDtend()));
		// An event running from 09:00 to 10:30 today reads "今天, 09:00 - 10:30"; on any other day
		// the month, day and short weekday name from format3 take the place of 今天.
		if (strDate1.equals(strDate2)) {
			holder.time.setText("今天, " + stratTime + " - " + endTime);
		} else {
			holder.time.setText(format3.format(new Date(eventVO.getDtstart()))
					+ ", " + stratTime + " - " + endTime);
		}
		// Scrolling movement lets long titles and descriptions scroll within their text views.
		holder.title.setMovementMethod(ScrollingMovementMethod.getInstance());
		holder.content.setMovementMethod(ScrollingMovementMethod.getInstance());
		holder.content.setText(eventVO.getDescription());

		return convertView;
	}

}
