/*
 * Shows each contact in the given list as a single image view. The head image is loaded from the
 * file server, or the default header drawable is used when the contact has none. Each image view
 * carries its contact as its tag.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.ContactVO;

import java.util.List;

public class SelectedContactAdapter extends  ArrayAdapter<ContactVO>{
	
	private List<ContactVO> data;
	private Context ctx;
	private LayoutInflater listContainer;
	private String fileUrl;
	private BitmapManager bmpManager;

	public SelectedContactAdapter(Context context,List<ContactVO> data, int resource) {
		// The superclass receives the same list, and the overridden getCount and getItem read it
		// through this.data.
		super(context, resource, data);
		this.data =data;
		this.ctx=context;
		this.listContainer = LayoutInflater.from(context);
		// Runs before Setting.getUser() so the user is read after settings are set from this
		// context.
		Setting.setSettings(ctx);
		fileUrl = Setting.getUser().getFileServerUri();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.header));
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public ContactVO getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.selected_list_item, null);
			holder= new ViewHolder();
			holder.contact_image = (ImageView) convertView.findViewById(R.id.contact_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ContactVO vo = getItem(position);
		if (!TextUtils.isEmpty(vo.getHeadImg())) {
			bmpManager.loadPortrait(fileUrl+ vo.getHeadImg(),holder.contact_image);
		} else {
			// The drawable is cleared so that an image left on a recycled view does not cover the
			// header background.
			holder.contact_image.setImageDrawable(null);
			holder.contact_image.setBackgroundResource(R.drawable.header);
		}
		// Each rebind replaces the tag, so a recycled view carries the contact it currently shows.
		holder.contact_image.setTag(vo);
		return convertView;
	}
	
	class ViewHolder {
		public ImageView contact_image;
	}
}
