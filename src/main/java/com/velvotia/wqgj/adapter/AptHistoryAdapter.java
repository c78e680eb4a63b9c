/*
 * Binds AptDetailVO items to history rows. Each row gets a title with an optional urgent prefix, a
 * relative creation time, and a status line whose wording, colored span and note visibility depend
 * on the handler state. Tapping a row passes its item back to the hosting AptActivity through
 * historyAptChanged.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.activity.AptActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.AptDetailVO;

import java.util.List;

public class AptHistoryAdapter extends BaseAdapter {

	private Context ctx;
	private List<AptDetailVO> data;
	private AptActivity activity;
	private LayoutInflater listContainer;// 视图容器

	public AptHistoryAdapter(Context ctx, List<AptDetailVO> data, int resource) {
		this.ctx = ctx;
		this.data = data;
		// The context must be an AptActivity, or this cast throws; row clicks call back into it.
		this.activity = (AptActivity) ctx;
		listContainer = LayoutInflater.from(this.ctx);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public AptDetailVO getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// 自定义视图
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = listContainer.inflate(
					R.layout.apt_history_listview_item, null);
			holder.title_text = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			holder.handle_text = (TextView) convertView
					.findViewById(R.id.handle_text);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.handle_content_text = (TextView) convertView
					.findViewById(R.id.handle_content_text);
			holder.handle_content_layout = (LinearLayout) convertView
					.findViewById(R.id.handle_content_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AptDetailVO vo = getItem(position);
		// For example, an urgent item whose type name is X is titled 【加急】我的X.
		StringBuffer title = new StringBuffer();
		if (vo.getIsUrgent()) {
			title.append("【加急】");
		}
		title.append("我的").append(vo.getAptTypeName());
		holder.title_text.setText(title.toString());
		holder.content_text.setText(vo.getContent());
		holder.time_text.setText(TimeUtil.ago(vo.getCreateDate()));

		// Handler state 0 is pending and hides the note, while 1 and 2 show the handler's note. A
		// state outside these leaves the recycled row's earlier status and note in place.
		if ("0".equals(vo.getHandlerState())) {
			holder.handle_content_layout.setVisibility(View.GONE);

			String state = "等待" + vo.getHandlerName() + "审核";

			// Colors the first two characters, the 等待 prefix, blue.
			holder.handle_text.setText(changePartColorOfTextView(state, 0, 2,
					Color.BLUE));
		} else if ("1".equals(vo.getHandlerState())) {
			holder.handle_content_layout.setVisibility(View.VISIBLE);

			String state = vo.getHandlerName() + "在"
					+ TimeUtil.ago(vo.getHandleDate()) + "审核通过";

			// The span runs from length minus 3 to length minus 1. For a 10-character line that is
			// 7 to 9, the two characters before the last one.
			holder.handle_text.setText(changePartColorOfTextView(state,
					state.length() - 3, state.length() - 1, Color.GREEN));

			holder.handle_content_text.setText(vo.getHandlerSuggestion());

		} else if ("2".equals(vo.getHandlerState())) {
			String state = vo.getHandlerName() + "在"
					+ TimeUtil.ago(vo.getHandleDate()) + "审核拒绝";
			holder.handle_text.setText(changePartColorOfTextView(state,
					state.length() - 3, state.length() - 1, Color.RED));
			holder.handle_content_layout.setVisibility(View.VISIBLE);
			holder.handle_content_text.setText(vo.getHandlerSuggestion());

		}
		convertView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				activity.historyAptChanged(vo);				
			}
		});		
		return convertView;
	}

	class ViewHolder {
		public TextView title_text;
		public TextView content_text;
		public TextView handle_text;
		public LinearLayout handle_content_layout;
		public TextView handle_content_text;
		public TextView time_text;
	}

	private SpannableStringBuilder changePartColorOfTextView(String strs,
			int start, int end, int color) {
		// 将strs字符串中的start到end之间的字串变为color指定的颜色，start的取值为[0-strs.length()-1]
		// end的取值为[1-strs.length()],同样包含颜色的字串字符数不包括strs.length()
		SpannableStringBuilder style = new SpannableStringBuilder(strs);
		// end is exclusive, so start 0 and end 2 color characters 0 and 1. Bounds outside the
		// string make setSpan throw.
		style.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
}
