/*
 * Shows server-stored photos in a grid of photo_item cells. The constructor loads the user's
 * settings to get the file server URI, which prefixes every relative path, and sets up one
 * BitmapManager with a placeholder bitmap for all cells. Tapping any cell opens the photo viewer
 * with the whole list, through WindowsUtil.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.List;

/**
 * Grid of photos stored on the file server; the list holds their paths relative to it. A tap
 * opens all of them in the photo viewer.
 */
public class PhotoAdapter extends BaseAdapter {

	private Context ctx;
	private List<String> data;
	private LayoutInflater listContainer;
	private BitmapManager bmpManager;
	private Bitmap loading;
	private String fileUrl;

	class ViewHolder {
		public ImageView photo_img;
	}

	public PhotoAdapter(Context context, List<String> data) {
		this.ctx = context;
		this.data = data;
		listContainer = LayoutInflater.from(context);
		// Settings must be loaded before getUser so the file server URI belongs to the current
		// user.
		Setting.setSettings(ctx);
		fileUrl = Setting.getUser().getFileServerUri();
		loading = BitmapFactory.decodeResource(context.getResources(), R.drawable.load_img_whrite);
		// One manager serves every cell, and the same placeholder is passed again on each load.
		bmpManager = new BitmapManager(loading);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh cell is inflated only when the grid has no recycled view to reuse.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.photo_item, null);
			holder = new ViewHolder();
			holder.photo_img = (ImageView) convertView.findViewById(R.id.photo_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The full URL is the server URI followed by the stored relative path; the placeholder
		// shows until the image is loaded.
		bmpManager.loadBitmap(fileUrl + getItem(position), holder.photo_img, loading);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The viewer gets every path as an array, together with the "URL" mode string.
				WindowsUtil.getInstance().goShowPhotoActivity(ctx,
						data.toArray(new String[data.size()]), "URL");
			}
		});
		return convertView;
	}
}
