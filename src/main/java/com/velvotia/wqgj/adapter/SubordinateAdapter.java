/*
 * Lists subordinates, showing each one's name, a department-and-role line and a top image. The
 * image is loaded from the file server address of the current user, or the default header drawable
 * is used when the path is empty.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.SubordinateVO;

import java.util.List;

public class SubordinateAdapter extends BaseAdapter {
	private List<SubordinateVO> data;
	private LayoutInflater listContainer;
	private String fileUrl;
	private BitmapManager bmpManager;

	public SubordinateAdapter(Context ctx, List<SubordinateVO> data,
			int resource) {
		this.data = data;
		listContainer = LayoutInflater.from(ctx);
		// Runs before Setting.getUser() so the file server address is read after settings are set
		// from this context.
		Setting.setSettings(ctx);
		fileUrl = Setting.getUser().getFileServerUri();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				ctx.getResources(), R.drawable.header));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SubordinateVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so the three views are looked up
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.subordinate_listview_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.infoText = (TextView) convertView.findViewById(R.id.infoText);
			holder.topimgView = (ImageView) convertView.findViewById(R.id.topimgView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubordinateVO vo = getItem(position);
		holder.nameText.setText(vo.getUserName());
		// Builds text such as Sales(Manager) from the department name followed by the role name in
		// parentheses.
		holder.infoText.setText(vo.getDeptName()+"("+vo.getRoleName()+")");

		// Only a non-empty path is joined to the file server address; null or empty falls back to
		// the header drawable.
		if (!TextUtils.isEmpty(vo.getTopImg())) {
			bmpManager.loadPortrait(
					fileUrl + vo.getTopImg(),holder.topimgView);
		} else {
			// The drawable is cleared so that an image left on a recycled row does not cover the
			// header background.
			holder.topimgView.setImageDrawable(null);
			holder.topimgView.setBackgroundResource(R.drawable.header);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView nameText;
		public TextView infoText;
		public ImageView topimgView;
	}
}
