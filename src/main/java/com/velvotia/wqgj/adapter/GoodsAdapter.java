/*
 * Shows goods as a table. An entry whose type is "ROW" is drawn as a grey header row with fixed
 * column labels, and every other entry as a white row of its type, name, model and number. Rows
 * appear in the order given, so a header shows wherever the caller places a "ROW" entry.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.GoodsVO;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private LayoutInflater listContainer; // 视图容器
	private List<GoodsVO> data;

	class ViewHolder {
		public LinearLayout itemLayout;
		public TextView typeText;
		public TextView nameText;
		public TextView modelText;
		public TextView numberText;
	}

	public GoodsAdapter(Context context, List<GoodsVO> data, int resource) {
		this.data = data;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GoodsVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0; row ids do not identify goods.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listview_goods_item,
					null);
			holder = new ViewHolder();
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.typeText);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.nameText);
			holder.modelText = (TextView) convertView
					.findViewById(R.id.modelText);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.numberText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsVO goodsVO = data.get(position);

		// "ROW".equals is used so that a null type falls through to the data branch instead of
		// throwing.
		if ("ROW".equals(goodsVO.getType())) {
			// Both branches set the background, all four texts and their colours, because a
			// recycled row may still carry the other branch's look.
			holder.itemLayout.setBackgroundColor(Color.parseColor("#eeeeed"));
			holder.typeText.setText("类型");
			holder.typeText.setTextColor(Color.parseColor("#000000"));
			holder.nameText.setText("名称");
			holder.nameText.setTextColor(Color.parseColor("#000000"));
			holder.modelText.setText("型号");
			holder.modelText.setTextColor(Color.parseColor("#000000"));
			holder.numberText.setText("数量");
			holder.numberText.setTextColor(Color.parseColor("#000000"));
		} else {
			holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.typeText.setText(goodsVO.getType());
			holder.typeText.setTextColor(Color.parseColor("#000000"));
			holder.nameText.setText(goodsVO.getName());
			holder.nameText.setTextColor(Color.parseColor("#000000"));
			holder.modelText.setText(goodsVO.getModel());
			holder.modelText.setTextColor(Color.parseColor("#000000"));
			// The count is turned into a String because TextView.setText(int) would treat the
			// number as a string resource id.
			holder.numberText.setText(String.valueOf(goodsVO.getNumber()));
			holder.numberText.setTextColor(Color.parseColor("#000000"));
		}

		return convertView;
	}

}
