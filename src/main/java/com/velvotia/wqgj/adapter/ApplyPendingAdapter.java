/*
 * Shows ApplyVO requests that await, or have passed through, the current user's approval,
 * recycling rows through a ViewHolder. Each row gets a type icon, content, a relative time and a
 * title whose form depends on the handler result code. Only "WH" rows show an operate button. That
 * button records the item and position in static fields of ApplyPendingActivity and opens the
 * supplied popup under itself. Tapping anywhere on a row records the item and sends a
 * "divertApply" broadcast.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.activity.ApplyPendingActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.ApplyVO;

import java.util.List;

public class ApplyPendingAdapter extends BaseAdapter {

	private Context ctx;
	private List<ApplyVO> data;
	private PopupWindow popupWindow;
	/**
	 * Scratch fields shared by all rows. Each getView rebuilds them before use, so between calls
	 * they hold only the last colored title.
	 */
	private Spannable statusSpan = null;
	private String statusText = null;
	private LayoutInflater listContainer;

	public ApplyPendingAdapter(Context ctx, List<ApplyVO> data, int resource, PopupWindow popupWindow) {
		super();
		this.ctx = ctx;
		this.data = data;
		Setting.setSettings(ctx);
		this.popupWindow = popupWindow;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = listContainer.inflate(R.layout.apply_pending_list_item, null);

			holder.type_image = (ImageView) convertView.findViewById(R.id.type_img);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			holder.ctime_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.operate_btn = (Button) convertView.findViewById(R.id.operate_btn);
			holder.handle_content_text = (TextView) convertView.findViewById(R.id.handle_content_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ApplyVO vo = getItem(position);
		holder.ctime_text.setText(TimeUtil.ago(vo.getCreatetime()));
		holder.content_text.setText(vo.getContent());
		// The type must be non-null. A type other than the four listed leaves the icon background
		// unchanged, which on a recycled row is the icon of the row it last showed.
		if (vo.getType().equals("请假")) {
			holder.type_image.setBackgroundResource(R.drawable.sq_icon_qj);
		} else if (vo.getType().equals("出差")) {
			holder.type_image.setBackgroundResource(R.drawable.sq_icon_ch);
		} else if (vo.getType().equals("订单")) {
			holder.type_image.setBackgroundResource(R.drawable.sq_icon_dd);
		} else if (vo.getType().equals("其他")) {
			holder.type_image.setBackgroundResource(R.drawable.sq_icon_qt);
		}
		// Captured as final so the button listener can anchor the popup to this row's button.
		final Button operButton = holder.operate_btn;
		if (vo.getHandlerResult().equals("WP")) {
			statusText = vo.getCreateuser() + "的" + vo.getType() + "申请您[已同意]";
			statusSpan = new SpannableString(statusText);
			// The color runs from the last '[' to the end of the text, so only the bracketed label
			// is tinted even if the user or type contains '['. For "A的请假申请您[已同意]" that is the
			// final five characters.
			statusSpan.setSpan(new ForegroundColorSpan(Color.BLUE), statusText.lastIndexOf("["),
					statusText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.operate_btn.setVisibility(View.GONE);
			holder.title_text.setText(statusSpan);
			holder.handle_content_text.setVisibility(View.VISIBLE);
			holder.handle_content_text.setText("审批意见："+vo.getHandleContent());
		} else if (vo.getHandlerResult().equals("WB")) {
			holder.operate_btn.setVisibility(View.GONE);
			statusText = vo.getCreateuser() + "的" + vo.getType() + "申请您[已拒绝]";
			statusSpan = new SpannableString(statusText);
			statusSpan.setSpan(new ForegroundColorSpan(Color.RED), statusText.lastIndexOf("["),
					statusText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.title_text.setText(statusSpan);
			holder.handle_content_text.setVisibility(View.VISIBLE);
			holder.handle_content_text.setText("审批意见："+vo.getHandleContent());
		} else if (vo.getHandlerResult().equals("WT")) {
			holder.operate_btn.setVisibility(View.GONE);
			holder.title_text.setText(vo.getCreateuser() + "的" + vo.getType() + "申请您[已转移]");
			holder.handle_content_text.setVisibility(View.VISIBLE);
			holder.handle_content_text.setText("已转移给" + vo.getHandler());
		} else if (vo.getHandlerResult().equals("WH")) {
			holder.title_text.setText(vo.getCreateuser() + "的" + vo.getType() + "申请待您审批");
			holder.operate_btn.setVisibility(View.VISIBLE);
			holder.handle_content_text.setVisibility(View.GONE);
			// A new listener is set for each WH row, so a recycled button points at this row's
			// item and position. The popup opens directly below the button with no offset.
			holder.operate_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ApplyPendingActivity.item = vo;
					ApplyPendingActivity.position = position;
					popupWindow.showAsDropDown(operButton, 0, 0);
				}
			});
		}
		// The row listener stores the item before broadcasting, with 2 as the "name" extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApplyPendingActivity.item = vo;
				Intent mIntent = new Intent("divertApply");
				mIntent.putExtra("name", 2);
				ctx.sendBroadcast(mIntent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView type_image;
		public TextView ctime_text;
		public TextView title_text;
		public TextView content_text;
		public TextView handle_content_text;
		public Button operate_btn;
	}

}
