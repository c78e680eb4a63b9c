package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;

import java.util.List;

public class InformationCollectionAccessoriesAdapter extends
		ArrayAdapter<InformationCollectionAccessoriesFileVO> implements
		View.OnClickListener {

	public LayoutInflater mInflater;
	public List<InformationCollectionAccessoriesFileVO> data;
	public Context context;

	class ViewHolder {
		private ImageView img;
		private ImageView img_type;
		private TextView time;
	}

	private InformationCollectionAccessoriesFileVO item;

	public InformationCollectionAccessoriesAdapter(Context imgActivity,
			int resource, int textViewResourceId,
			List<InformationCollectionAccessoriesFileVO> data) {
		super(imgActivity, resource, textViewResourceId, data);
		this.mInflater = LayoutInflater.from(imgActivity);
		this.context = imgActivity;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and holder and never reads convertView, so no state
		// carries over from one row to the next.
		ViewHolder holder = new ViewHolder();
		View view = mInflater
				.inflate(R.layout.set_attendance_alarm_item, null);
		holder.img = (ImageView) view.findViewById(R.id.img);
		holder.img_type = (ImageView) view.findViewById(R.id.img_type);
		holder.time = (TextView) view.findViewById(R.id.time);

		view.setTag(holder);

		// Any exception while binding, such as one from a null file type, is logged, and the row
		// is returned partly filled rather than the error being thrown.
		try {
			item = data.get(position);
			if (item.getFileType().equals("I")) {
				holder.img.setImageBitmap(ThumbnailUtils.extractThumbnail(
						item.getPicture(), 100, 100));
				holder.img_type
						.setImageBitmap(((BitmapDrawable) context
								.getResources().getDrawable(R.drawable.type_pic))
								.getBitmap());
			} else if (item.getFileType().equals("A")) {
				// The audio icon is decoded from resources and cut to the same 100×100 size used
				// for image and video rows.
				holder.img.setImageBitmap(ThumbnailUtils.extractThumbnail(
						((BitmapDrawable) context.getResources().getDrawable(R.drawable.type_audio)).getBitmap(), 100, 100));
				holder.img_type.setVisibility(View.GONE);
				holder.time.setText(item.getFileSize());
			} else if (item.getFileType().equals("S")) {
				holder.img.setImageBitmap(ThumbnailUtils.extractThumbnail(
						item.getPicture(), 100, 100));
				holder.img_type
						.setImageBitmap(((BitmapDrawable) context
								.getResources().getDrawable(R.drawable.type_movie))
								.getBitmap());
			}

		} catch (Exception e) {
			LogUtil.info(e);
		}

		return view;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public InformationCollectionAccessoriesFileVO getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public List<InformationCollectionAccessoriesFileVO> getData() {
		return data;
	}

	public void setData(List<InformationCollectionAccessoriesFileVO> data) {
		this.data = data;
	}

	private SeekBar seekBar;
	private MediaPlayer mMediaPlayer;
	private boolean isplay = true;
	Handler handler = new Handler();
	/**
	 * Re-posts itself every 100 ms to move seekBar to the player's current position, and runs only
	 * once it has been posted to handler.
	 */
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			seekBar.setProgress(mMediaPlayer.getCurrentPosition());
			handler.postDelayed(updateThread, 100);
		}

	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

}
