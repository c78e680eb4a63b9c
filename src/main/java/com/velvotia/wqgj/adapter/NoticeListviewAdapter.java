/*
 * Lists notices with a source prefix, bold text for unread items, author and relative time. Taps
 * are passed to `NoticeActivity.itemClick`. The constructor casts its context to NoticeActivity,
 * so the adapter can only be created with that activity.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.NoticeActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.NoticeVO;

import java.util.List;

public class NoticeListviewAdapter extends BaseAdapter {

	private List<NoticeVO> data;
	private LayoutInflater listContainer;
	private NoticeActivity activity;

	public NoticeListviewAdapter(Context ctx, List<NoticeVO> data, int resource) {
		super();
		this.data = data;
		this.listContainer = LayoutInflater.from(ctx);
		Setting.setSettings(ctx);
		// If the context is not a NoticeActivity, this cast throws ClassCastException.
		activity = (NoticeActivity) ctx;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NoticeVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with no parent and is not attached; the list attaches it itself.
			convertView = listContainer.inflate(R.layout.notice_listview_item, null, false);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			holder.cuser_text = (TextView) convertView.findViewById(R.id.cuser_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NoticeVO vo = getItem(position);

		// System notices get a "【系统】" prefix and all others "【企业】". For example, a system notice
		// titled "Update" shows as "【系统】Update".
		StringBuffer titleBuffer = new StringBuffer();
		if (vo.getIsSystemnotice()) {
			titleBuffer.append("【系统】");
		} else {
			titleBuffer.append("【企业】");
		}
		titleBuffer.append(vo.getTitle());

		holder.title_text.setText(titleBuffer.toString());
		holder.content_text.setText(vo.getTipContent());
		// 未读通知加粗显示
		TextPaint tpTitle = holder.title_text.getPaint();
		// Fake bold is a flag on the TextView's paint. It is set on or off on every bind, so a
		// recycled row doesn't carry bold over to a read notice.
		tpTitle.setFakeBoldText(!vo.getIsRead());
		TextPaint tpContent = holder.content_text.getPaint();
		tpContent.setFakeBoldText(!vo.getIsRead());
		holder.cuser_text.setText(vo.getUserName());
		holder.time_text.setText(TimeUtil.ago(vo.getCreateDate()));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only passes the notice to the activity; this adapter does not change
				// any read state.
				activity.itemClick(vo);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView title_text;
		public TextView content_text;
		public TextView cuser_text;
		public TextView time_text;
	}

}
