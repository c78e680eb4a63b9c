/*
 * Shows one row per attendance day: the day number and weekday, then the clock-in and clock-out
 * sections, each with address, time and status. When a section's status is late ("C") or left
 * early ("T"), tapping it fills a single shared popup with the reason and time and shows it
 * centred. The popup and its three text views are built once in the constructor and reused by
 * every row's listener, so each click overwrites what the last one showed. getView inflates a
 * fresh row on every call instead of reusing convertView, and any exception during binding is
 * logged while the row filled so far is still returned.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.AttendanceVO;

import java.util.List;

public class AttendanceHistoryAdapter extends ArrayAdapter<AttendanceVO> {

	public LayoutInflater mInflater;
	public Context context;
	/**
	 * The same list object passed to the ArrayAdapter constructor; getCount and getItem read this
	 * field.
	 */
	public List<AttendanceVO> data;
	
	//弹出窗
	public LayoutInflater inflater;
	public View contentViewMsg;
	/**
	 * One popup shared by all rows; title, time and content are its child views.
	 */
	private PopupWindow popupwindow;
	private TextView title;
	private TextView time;
	private TextView content;
	
	//上下班
	public LinearLayout sb_layout;
	public LinearLayout xb_layout;
	
	public AttendanceHistoryAdapter(Context context, int resource, int textViewResourceId, List<AttendanceVO> objects) {
		super(context, resource, textViewResourceId, objects);
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.data = objects;
		this.inflater = LayoutInflater.from(this.context);
		contentViewMsg = inflater.inflate(R.layout.attendance_catch_show,null);
		title = (TextView) contentViewMsg .findViewById(R.id.title);
		time = (TextView) contentViewMsg .findViewById(R.id.time);
		content = (TextView) contentViewMsg .findViewById(R.id.content);
		
		// Full width, with the height wrapping the reason text.
		popupwindow = new PopupWindow(contentViewMsg ,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupwindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attendance_catch_msg_pop));
		popupwindow.setAnimationStyle(R.style.alarm_alert);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(false);
		popupwindow.update();
		// This second call replaces the animation style set above, so the last one is the one
		// used.
		popupwindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
	}
	
	class ViewHolder{
		private TextView number;
		private TextView week;
		
		private TextView up_date;
		private TextView up_address;
		private TextView up_type;
		
		private TextView down_date;
		private TextView down_address;
		private TextView down_type;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new holder and a new view are made on every call and convertView is ignored, so hiding
		// a time view with GONE only affects this row.
		final ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.attendance_history_item, null);
		holder.number = (TextView) convertView.findViewById(R.id.number);
		holder.week = (TextView) convertView.findViewById(R.id.week);

		holder.up_date = (TextView) convertView.findViewById(R.id.up_date);
		holder.up_address = (TextView) convertView.findViewById(R.id.up_address);
		holder.up_type = (TextView) convertView.findViewById(R.id.up_type);
		
		holder.down_date = (TextView) convertView.findViewById(R.id.down_date);
		holder.down_address = (TextView) convertView.findViewById(R.id.down_address);
		holder.down_type = (TextView) convertView.findViewById(R.id.down_type);
		
		// These fields are overwritten on each bind, so afterwards they hold the most recently
		// bound row's sections.
		sb_layout =	(LinearLayout) convertView.findViewById(R.id.sb_layout);
		xb_layout =	(LinearLayout) convertView.findViewById(R.id.xb_layout);
		
		convertView.setTag(holder);
		try{
			// Guards the empty list; the bare inflated row is returned in that case.
			if(data.size() != 0){
				
				final AttendanceVO item = data.get(position);
				if(!TextUtils.isEmpty(item.getCreateDate())){
					// The first element of the returned array goes to the day number and the
					// second to the weekday.
					String[] str = TimeUtil.getInstance().setSpecificDateFormat(item.getCreateDate(),"dd号");
					holder.number.setText(str[0]);
					holder.week.setText(str[1]);
				}
				
				//上班
				if(!TextUtils.isEmpty(item.getUpAddress())){
					holder.up_address.setText(item.getUpAddress());
				}else{
					holder.up_address.setText("未有考勤记录");
					holder.up_date.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(item.getUpDate())){
					// Converts "yyyy-MM-dd HH:mm:ss" into year, month and day in Chinese with
					// hour, minute and an AM/PM marker.
					holder.up_date.setText(TimeUtil.formatDate(item.getUpDate(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm a"));
				}
				if(!TextUtils.isEmpty(item.getUpStatus())){
					// Only late and early-leave statuses get a tap action; "Z" and "E" just show
					// their label.
					if(item.getUpStatus().equals("C") || item.getUpStatus().equals("T")){
						sb_layout.setOnClickListener(new View.OnClickListener(){
							@Override 
							public void onClick(View arg0)
							{
								// The popup title is chosen when the tap happens, from the item
								// this listener captured.
								if(item.getUpStatus().equals("C")){
									title.setText("迟到原因");
								}
								if(item.getUpStatus().equals("T")){
									title.setText("早退原因");
								}
								time.setText(TimeUtil.formatDate(item.getUpDate(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm a"));
								content.setText(item.getUpFlagContent());
								
								popupwindow.showAtLocation(sb_layout, Gravity.CENTER, 0, 0);
							}
						});
					}
					holder.up_type.setText(getStatus(item.getUpStatus()));
				}
				
				//下班
				if(!TextUtils.isEmpty(item.getDownDate())){
					holder.down_date.setText(TimeUtil.formatDate(item.getDownDate(),"yyyy-MM-dd HH:mm:ss","yyyy年MM月dd日 HH:mm a"));
				}
				if(!TextUtils.isEmpty(item.getDownAddress())){
					holder.down_address.setText(item.getDownAddress());
				}else{
					holder.down_address.setText("未有考勤记录");
					holder.down_date.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(item.getDownStatus())){
					if(item.getDownStatus().equals("C") || item.getDownStatus().equals("T")){
						xb_layout.setOnClickListener(new View.OnClickListener(){
							@Override 
							public void onClick(View arg0)
							{
								if(item.getDownStatus().equals("C")){
									title.setText("迟到原因");
								}
								if(item.getDownStatus().equals("T")){
									title.setText("早退原因");
								}
								time.setText(TimeUtil.formatDate(item.getDownDate(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm a"));
								content.setText(item.getDownFlagContent());
								
								// showAtLocation uses the view only to find its window;
								// Gravity.CENTER with zero offsets centres the popup in that
								// window.
								popupwindow.showAtLocation(sb_layout, Gravity.CENTER, 0, 0);
							}
						});
					}
					holder.down_type.setText(getStatus(item.getDownStatus()));
				}
				
			}
		}catch (Exception e) {
			LogUtil.info(e);
		}
		
		return convertView;
	}
	
	public int getCount() {
		return data.size();
	}
	
	public AttendanceVO getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// ArrayAdapter's getItemId returns the position itself.
		return super.getItemId(position);
	}
	
	
	
	public List<AttendanceVO> getData() {
		return data;
	}

	/**
	 * This replaces this field. getCount and getItem read from it as well.
	 */
	public void setData(List<AttendanceVO> data) {
		this.data = data;
	}
	
	/**
	 * Maps the status letter to its label: "Z" normal, "C" late, "T" early leave, "E" error. Null
	 * or any other value gives an empty string, which leaves the status view blank.
	 */
	public String getStatus(String status){
		if("Z".equals(status)) return "正常";
		if("C".equals(status)) return "迟到";
		if("T".equals(status)) return "早退";
		if("E".equals(status)) return "错误";
		return "";
	}

}
