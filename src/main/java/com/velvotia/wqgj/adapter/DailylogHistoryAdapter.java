/*
 * Lists daily log entries, showing how long ago each was created and the day name with its weekday
 * in brackets. Tapping an entry opens that day's detail screen, identified by the log's id.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.DailylogItemVO;

import java.util.List;

public class DailylogHistoryAdapter extends BaseAdapter {
	private Context ctx;
	private List<DailylogItemVO> data;
	private LayoutInflater listContainer;

	public DailylogHistoryAdapter(Context context, List<DailylogItemVO> data,
			int resource) {
		this.data = data;
		ctx = context;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DailylogItemVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart; the click handler uses the
		// entry's own id instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: new views are inflated only when convertView is null, and the holder
		// is cached in the tag.
		if (convertView == null) {

			convertView = listContainer.inflate(
					R.layout.dailylog_history_listview_item, null);

			holder = new ViewHolder();
			holder.uptimeText = (TextView) convertView
					.findViewById(R.id.uptimeText);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.timeText);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DailylogItemVO vo = data.get(position);
		// Relative time comes from TimeUtil.ago on the creation date.
		holder.uptimeText.setText(TimeUtil.ago(vo.getCreateDate()));
		// The formatted day name is followed by the weekday in full-width brackets.
		holder.timeText.setText(TimeUtil.getGBKTime(vo.getDayName()) + "（"
				+ vo.getWeekName() + "）");

		// The listener sits on the inner itemLayout rather than the row, and a recycled row gets a
		// fresh listener for its new entry.
		holder.itemLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Long id = vo.getId();
						WindowsUtil.getInstance().goDailylogDayDetailActivity(
								ctx, id);
					}
				});

		return convertView;
	}

	class ViewHolder {
		public TextView uptimeText;
		public TextView timeText;
		public LinearLayout itemLayout;
	}

}
