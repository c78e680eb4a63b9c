/*
 * Feeds photo thumbnails to a list or grid through ArrayAdapter. Each row shows the photo scaled
 * to a 100 by 100 bitmap. The adapter keeps its own data reference next to ArrayAdapter's list:
 * getView reads this field, while the count and items come from the superclass.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.PhotoVO;

import java.util.List;

public class DailylogphotoAdapter extends ArrayAdapter<PhotoVO> implements
		OnClickListener {

	public Context context;
	public LayoutInflater mInflater;
	/**
	 * Set from the same list given to super, but setData replaces only this field, so the
	 * superclass still answers getCount.
	 */
	public List<PhotoVO> data;

	public DailylogphotoAdapter(Context context, int resource,
			int textViewResourceId, List<PhotoVO> data) {
		super(context, resource, textViewResourceId, data);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh view is inflated on every call.
		ViewHolder holder = new ViewHolder();
		View v = mInflater.inflate(R.layout.work_reported_add_photo_item, null);
		holder.img = (ImageView) v.findViewById(R.id.img);

		v.setTag(holder);
		try {
			PhotoVO item = data.get(position);
			// The picture is scaled to exactly 100 by 100; if that throws, the error is logged and
			// the row returns with no image.
			holder.img.setImageBitmap(ThumbnailUtils.extractThumbnail(
					item.getPicture(), 100, 100));
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return v;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public PhotoVO getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Returns this adapter's own reference, the one getView reads.
	 */
	public List<PhotoVO> getData() {
		return data;
	}

	public void setData(List<PhotoVO> data) {
		this.data = data;
	}

	class ViewHolder {
		private ImageView img;
	}
}
