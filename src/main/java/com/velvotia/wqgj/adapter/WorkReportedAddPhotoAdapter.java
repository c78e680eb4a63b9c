/*
 * Shows the photos attached to a work report as 100 by 100 thumbnails, one cell per item in the
 * data list. Item count and lookups read the data field, which setData can swap for another list.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;

import java.util.List;

/**
 * @Description : 工作汇报上报拍照
 */
public class WorkReportedAddPhotoAdapter extends ArrayAdapter<WorkReportedAddPhotoVO> implements View.OnClickListener {
	public Context context;
	public List<WorkReportedAddPhotoVO> data;
	public LayoutInflater mInflater;
	
	public WorkReportedAddPhotoAdapter(Context context, int resource,
			int textViewResourceId, List<WorkReportedAddPhotoVO> data) {
		// getCount and getItem read the data field, which starts as the list passed here.
		super(context, resource, textViewResourceId, data);
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view and holder are created on every call and convertView is not reused, so each
		// bind inflates the layout again.
		ViewHolder holder = new ViewHolder();        
        convertView = mInflater.inflate(R.layout.work_reported_add_photo_item, null);
        holder.img = (ImageView) convertView.findViewById(R.id.img);
        convertView.setTag(holder);
		try {
			WorkReportedAddPhotoVO vo = data.get(position);
			// extractThumbnail scales and centre-crops the bitmap to exactly 100 by 100; any
			// exception while reading the item or building the thumbnail is logged, and the cell
			// is returned without an image.
			holder.img.setImageBitmap(ThumbnailUtils.extractThumbnail(vo.getPicture(), 100, 100));
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return data.size();
	}



	@Override
	public WorkReportedAddPhotoVO getItem(int position) {
		return data.get(position);
	}



	@Override
	public long getItemId(int position) {
		// ArrayAdapter's default returns the position itself.
		return super.getItemId(position);
	}



	@Override
	public void onClick(View v) {
        v.getId();
	}
	
	/**
	 * Description : 容器
	 */
	class ViewHolder {
        private ImageView img;
    }

	public List<WorkReportedAddPhotoVO> getData() {
		return data;
	}

	/**
	 * Only this field changes. getCount and getItem read this field as well.
	 */
	public void setData(List<WorkReportedAddPhotoVO> data) {
		// Nothing here calls notifyDataSetChanged, so the view shows the new list only once the
		// caller does.
		this.data = data;
	}
}
