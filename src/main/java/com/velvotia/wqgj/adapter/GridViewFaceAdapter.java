/*
 * Supplies the face grid: the position indexes FACES, getItemId gives that drawable's id and
 * getItem gives the text code "[faceN]". Cells are plain square ImageViews built in code, with the
 * code also stored as each cell's tag, so a click handler can read either from the view or the
 * position.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvotia.wqgj.activity.R;

/**
 * The chat face picker. getItemId gives a face's drawable id, and each cell's tag is the face's
 * code "[faceN]" (N its index here, the drawable's name in brackets), which is what the message
 * text carries.
 */
public class GridViewFaceAdapter extends BaseAdapter {

	/**
	 * Order matters: entry N must be faceN, so the code from getItem and the drawable from
	 * getItemId stay paired.
	 */
	private static final int[] FACES = { R.drawable.face0, R.drawable.face1,
			R.drawable.face2, R.drawable.face3, R.drawable.face4, R.drawable.face5,
			R.drawable.face6, R.drawable.face7, R.drawable.face8, R.drawable.face9,
			R.drawable.face10, R.drawable.face11, R.drawable.face12,
			R.drawable.face13, R.drawable.face14, R.drawable.face15 };

	private Context ctx;

	public GridViewFaceAdapter(Context context) {
		this.ctx = context;
	}

	@Override
	public int getCount() {
		return FACES.length;
	}

	@Override
	public String getItem(int position) {
		// The code is built from the position, for example position 7 gives "[face7]".
		return "[face" + position + "]";
	}

	@Override
	public long getItemId(int position) {
		return FACES[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			// 36 dp square in pixels, for example a density of 1.5 gives 54 px.
			int size = (int) (36 * ctx.getResources().getDisplayMetrics().density);
			img = new ImageView(ctx);
			img.setLayoutParams(new AbsListView.LayoutParams(size, size));
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// Recycled cells are always ImageViews built in the branch above, so the cast holds.
			img = (ImageView) convertView;
		}
		img.setImageResource(FACES[position]);
		img.setTag(getItem(position));
		return img;
	}
}
