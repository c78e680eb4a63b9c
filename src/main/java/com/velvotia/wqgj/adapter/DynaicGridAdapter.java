/*
 * Feeds a grid of PhotoVO bitmaps, sizing each cell as a square so that four columns fit the
 * window width. getCount and getView read the adapter's own data field, which setData can swap,
 * not the list handed to ArrayAdapter.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.PhotoVO;

import java.util.List;

public class DynaicGridAdapter extends ArrayAdapter<PhotoVO> {
	private Context ctx;

	class ViewHolder {
		private ImageView view_img;
	}

	public DynaicGridAdapter(Context context, int resource,
			int textViewResourceId, List<PhotoVO> data, int x) {
		super(context, resource, textViewResourceId, data);
		ctx = context;
		this.data = data;
		listContainer = LayoutInflater.from(context);

		// The cell side is the window width minus twice the margin x and a further 40, split four
		// ways with integer division; for a 1080-pixel window and an x of 20 that is (1080 - 40 -
		// 40) / 4 = 250.
		width = (Global.getWindowWidth(ctx) - x * 2 - 40) / 4;

		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context
				.getResources(), R.color.gary));
		bmpManager.setIsRound(false);

	}

	private LayoutInflater listContainer; // 视图容器
	private List<PhotoVO> data;
	private BitmapManager bmpManager;

	public List<PhotoVO> getData() {
		return data;
	}

	/**
	 * Only the reference is replaced; the caller has to call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void setData(List<PhotoVO> data) {
		this.data = data;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public PhotoVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int width = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.dynaic_grid_item,
					null);
			holder.view_img = (ImageView) convertView
					.findViewById(R.id.view_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.view_img.getLayoutParams().width = width;
		holder.view_img.getLayoutParams().height = width;

		PhotoVO vo = data.get(position);

		// The "add" entry is stretched to fill its cell while photos are centred without scaling;
		// getType must not return null here.
		if (vo.getType().equals("add")) {
			holder.view_img.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			holder.view_img.setScaleType(ImageView.ScaleType.CENTER);
		}
		holder.view_img.setImageBitmap(vo.getPicture());

		return convertView;
	}
}
