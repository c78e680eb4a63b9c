/*
 * Lists customers with a portrait, a name and a selection checkbox. Selection state lives outside
 * the adapter in the static CustomerSelectActivity.customerHashtable, keyed by customer id. Each
 * bind therefore reads the checkbox state from that table. In "multiple" mode a row tap toggles
 * the customer in the table and rewrites the activity's title with the new count; any other type
 * value hides the checkbox.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.CustomerSelectActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.CustomerVO;

import java.util.List;

public class CustomerSelectAdapter extends BaseAdapter {
	private List<CustomerVO> date;
	private Context ctx;
	private LayoutInflater listContainer;
	private BitmapManager bmpManager;
	private String filepath, type;

	public CustomerSelectAdapter(Context ctx, List<CustomerVO> date,
			int resource, String type) {
		this.ctx = ctx;
		this.date = date;
		this.listContainer = LayoutInflater.from(ctx);
		// The default header bitmap is handed to BitmapManager and is also set directly when a
		// customer has no portrait path.
		this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.ctx.getResources(), R.drawable.qy_header));
		// Portrait URLs are built as this server prefix plus the customer's relative top_img path.
		this.filepath = Setting.getUser().getFileServerUri();
		this.type = type;
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public CustomerVO getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return date.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.customer_select_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.top_img = (ImageView) convertView.findViewById(R.id.top_img);
			holder.isSel = (CheckBox) convertView.findViewById(R.id.isSel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final CustomerVO vo = getItem(position);

		try {
			// An empty portrait path falls back to the default drawable, set as the background.
			if (!TextUtils.isEmpty(vo.getTop_img())) {
				bmpManager.loadPortrait(filepath + vo.getTop_img(),
						holder.top_img); // 加载头像
			} else {
				holder.top_img.setBackgroundResource(R.drawable.qy_header);
			}
			// The checked state is set on every bind from the shared table, since recycled rows
			// keep the last customer's tick otherwise.
			if (CustomerSelectActivity.customerHashtable.get(vo.getId()) != null) {
				holder.isSel.setChecked(true);
			} else {
				holder.isSel.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.name.setText(vo.getName());

		// type must be non-null because equals is called on it.
		if (type.equals("multiple")) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox is looked up from the tapped row view itself, not from the
					// captured holder.
					CheckBox issel = (CheckBox) v.findViewById(R.id.isSel);
					if (!issel.isChecked()) {
						issel.setChecked(true);
						CustomerSelectActivity.customerHashtable.put(vo.getId(),
								vo);
					} else {
						issel.setChecked(false);
						CustomerSelectActivity.customerHashtable.remove(vo
								.getId());
					}
					// The count shown always equals the table size, e.g. ticking two different
					// rows shows 2 and unticking one shows 1.
					CustomerSelectActivity.titleText.setText("已选中（"
							+ CustomerSelectActivity.customerHashtable.size()
							+ "）个客户");
				}
			});
		} else {

			holder.isSel.setVisibility(View.GONE);

		}

		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public ImageView top_img;
		public CheckBox isSel;
	}

}
