/*
 * Lists sign records, each with a head image, the user's name, a sign-in line and a sign-out line.
 * In both time lines the part from the full-width colon onward is drawn in red. The head image
 * comes from the file server address of the current user, or the default header drawable is used
 * when the record has none.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.SignVO;

import java.util.List;

public class SignHistoryAdapter extends ArrayAdapter<SignVO> {
	private List<SignVO> data;
	private LayoutInflater listContainer;
	private String fileUrl;
	private BitmapManager bmpManager;
	/**
	 * A scratch field that getView overwrites for each line it builds; its value is not kept
	 * between calls.
	 */
	private Spannable span = null;
	public SignHistoryAdapter(Context ctx,List<SignVO> data, int resource) {
		// The resource id is passed as both the layout and the text view id; those two are only
		// used by ArrayAdapter's own getView, which this class overrides.
		super(ctx, resource, resource,data);
		this.data = data;
		listContainer = LayoutInflater.from(ctx);
		// Runs before Setting.getUser() so the file server address is read after settings are set
		// from this context.
		Setting.setSettings(ctx);
		fileUrl = Setting.getUser().getFileServerUri();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.header));
	}
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public SignVO getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.sign_list_item, null);
			holder.head_image = (ImageView) convertView.findViewById(R.id.head_image);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.sign_in_time_text = (TextView) convertView.findViewById(R.id.sign_in_text_text);
			holder.sign_out_time_text = (TextView) convertView.findViewById(R.id.sign_out_text_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();	
		}
		final SignVO vo=getItem(position);
		if (!TextUtils.isEmpty(vo.getHeadImg())) {
			bmpManager.loadPortrait(fileUrl+ vo.getHeadImg(), holder.head_image);
		} else {
			// The drawable is cleared so that an image left on a recycled row does not hide the
			// header background.
			holder.head_image.setImageDrawable(null);
			holder.head_image.setBackgroundResource(R.drawable.header);
		}
		holder.name_text.setText(vo.getUserName());
		String signIntime="签到："+vo.getSign_in_time();
		String signOuttime="签退："+vo.getSign_out_time();
		//设置签到与签退时间部分的颜色
		span = new SpannableString(signIntime);
		// The prefix ends in a full-width colon, so lastIndexOf never returns -1 here. For
		// example, with a time of 09:00 the text has length 8, the colon is at index 2, and
		// indices 2 to 8 are red, so the colon and the time are red while the label is not.
		span.setSpan(new ForegroundColorSpan(Color.RED),signIntime. lastIndexOf("：") , signIntime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.sign_in_time_text.setText(span);
		span = new SpannableString(signOuttime);
		// Same colouring as the sign-in line, applied to a new SpannableString, so the two
		// TextViews do not share one span object.
		span.setSpan(new ForegroundColorSpan(Color.RED),signOuttime. lastIndexOf("：") , signOuttime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.sign_out_time_text.setText(span);
		return convertView;
	}
	
	class ViewHolder {
		public ImageView head_image;
		public TextView name_text;
		public TextView sign_in_time_text;
		public TextView sign_out_time_text;
	}
	
}
