/*
 * Lists users' reported locations with avatar, name, distance, time and address. Tapping a row
 * puts its record in `LocationQueryListActivity.item` and shows the dialog passed in by the
 * caller. The constructor loads settings to get the file-server URI that prefixes avatar paths. It
 * also creates a BitmapManager from the default header drawable, which getView uses to load
 * avatars.
 */
package com.velvotia.wqgj.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.LocationQueryListActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.LocationVO;

import java.util.List;

public class LocationQueryAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater listContainer;
	private List<LocationVO> data;
	private String fileUrl;
	private BitmapManager bmpManager;
	private AlertDialog alertDialog;

	public LocationQueryAdapter(Context context, List<LocationVO> data,
			int resource, AlertDialog alertDialog) {
		super();
		this.data = data;
		this.ctx = context;
		this.alertDialog = alertDialog;
		listContainer = LayoutInflater.from(context);
		// Settings are loaded from the context before `getUser()` is read on the next line.
		Setting.setSettings(ctx);
		fileUrl = Setting.getUser().getFileServerUri();
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.header);
		// BitmapManager is built once per adapter with the decoded header bitmap and is shared by
		// all rows.
		bmpManager = new BitmapManager(bit);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LocationVO getItem(int position) {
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
			convertView = listContainer.inflate(
					R.layout.location_query_list_item, null);
			holder = new ViewHolder();
			holder.head_image = (ImageView) convertView
					.findViewById(R.id.head_image);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.distance_text = (TextView) convertView
					.findViewById(R.id.distance_text);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.status_text = (TextView) convertView
					.findViewById(R.id.status_text);
			holder.address_text = (TextView) convertView
					.findViewById(R.id.address_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LocationVO vo = data.get(position);

		try {
			// The avatar URL is the file-server URI followed by the record's relative image path.
			// If the path is empty, the image is cleared so a recycled row doesn't show another
			// user's avatar, and the header drawable is shown as the background.
			if (!TextUtils.isEmpty(vo.getHeadImg())) {
				// 用bitmapManager加载头像
				bmpManager.loadPortrait(fileUrl + vo.getHeadImg(), holder.head_image);
			} else {
				holder.head_image.setImageDrawable(null);
				holder.head_image.setBackgroundResource(R.drawable.header);
			}

			// The status field is hidden on every row in this list.
			holder.status_text.setVisibility(View.GONE);
			holder.name_text.setText(vo.getUserName());
			holder.distance_text.setText("距离我" + vo.getDistance() + "米");
			holder.time_text.setText(vo.getCreateTime());
			holder.distance_text.setText("距离我" + vo.getDistance());
			holder.address_text.setText(vo.getAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记录所选项并显示对话框
				LocationQueryListActivity.item = vo;
				alertDialog.show();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView address_text;
		public TextView distance_text;
		public TextView time_text;
		public TextView status_text;
		public TextView name_text;
		public ImageView head_image;

	}
}
