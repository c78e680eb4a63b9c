/*
 * Shows a centered popup with date and time pickers and, on confirm, writes the picked value into
 * a TextView as yyyy-MM-dd HH:mm:00. Each selectTime call looks up the buttons and pickers in the
 * given layout, stores them and a new PopupWindow in the singleton's fields, wires confirm and
 * cancel, then shows the window over pview. The click handlers read those fields only when tapped,
 * so a later call replaces what an earlier popup's buttons act on. The second overload also
 * presets the pickers from strings before showing.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvotia.wqgj.activity.R;

/**
 * 选择时间的pop
 */
public class TimeSelectPop {
	private static TimeSelectPop timeSselectPop;

	public static synchronized TimeSelectPop getInstance() {
		if (timeSselectPop == null) {
			timeSselectPop = new TimeSelectPop();
		}
		return timeSselectPop;
	}

	/**
	 * Overwritten on every selectTime call, so these hold the most recent popup's views rather
	 * than one set per popup.
	 */
	private PopupWindow popupWindow;
	private TimePicker time;
	private DatePicker date;
	private Button confirm;
	private Button cancel;

	/**
	 * myView must contain views with ids btn_confirm, btn_cancel, date and time; a missing one
	 * leaves a null field and the calls on it below throw.
	 */
	public void selectTime(final Context ctx, final TextView progEdit, View myView,
			View pview, DisplayMetrics dm) {
		confirm = (Button) myView.findViewById(R.id.btn_confirm);
		cancel = (Button) myView.findViewById(R.id.btn_cancel);
		date = (DatePicker) myView.findViewById(R.id.date);
		time = (TimePicker) myView.findViewById(R.id.time);
		// 设置24小时制
		time.setIs24HourView(true);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StringBuffer sb = new StringBuffer();

				// DatePicker months are zero-based, hence the +1; each part under 10 gets a
				// leading zero, so month index 2, day 5, hour 9 and minute 7 give -03-05 09:07:00,
				// and seconds are always 00.
				sb.append(date.getYear())
						.append("-")
						.append((date.getMonth() + 1) < 10 ? "0"
								+ (date.getMonth() + 1) : (date.getMonth() + 1))
						.append("-")
						.append(date.getDayOfMonth() < 10 ? "0"
								+ date.getDayOfMonth() : date.getDayOfMonth())
						.append(" ")
						.append(time.getCurrentHour() < 10 ? "0"
								+ time.getCurrentHour() : time.getCurrentHour())
						.append(":")
						.append(time.getCurrentMinute() < 10 ? "0"
								+ time.getCurrentMinute() : time.getCurrentMinute())
						.append(":00");

				progEdit.setText(sb.toString());
				// popupWindow is read at click time; it is assigned further down before the window
				// is shown, so it is set by the time either button can be tapped.
				popupWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		// 设置PopupWindow弹出窗体的宽高
		popupWindow = new PopupWindow(myView, dm.widthPixels -50, dm.heightPixels -50);
		// 设置背景
		popupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.drawable.rounded_corners_pop));
		// The window is sized to the screen minus 50 px in each dimension; focusable lets the
		// pickers take input, and with a background drawable set, touches outside dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		// 显示时间选择的pop
		popupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Presets the pickers from str_date in yyyy-MM-dd form and str_time in HH:mm form before
	 * showing; an empty string skips its preset, while null throws before any popup appears.
	 */
	@SuppressWarnings("deprecation")
	public void selectTime(final Context ctx, final TextView progEdit, ViewGroup myView,
			View pview, DisplayMetrics dm,String str_date, String str_time) {
		confirm = (Button) myView.findViewById(R.id.btn_confirm);
		cancel = (Button) myView.findViewById(R.id.btn_cancel);
		date = (DatePicker) myView.findViewById(R.id.date);
		time = (TimePicker) myView.findViewById(R.id.time);
		// 设置24小时制
		time.setIs24HourView(true);
		
		if(!str_date.equals("")){
		String[] arr_date = str_date.split("-");
		// The month part is reduced by 1 for the zero-based picker, so month 03 sets index 2;
		// fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
		// throws NumberFormatException.
		date.updateDate(Integer.valueOf(arr_date[0]), Integer.valueOf(arr_date[1])-1, Integer.valueOf(arr_date[2]));
		}
		
		if(!str_time.equals("")){
		String[] arr_time = str_time.split(":");
		// Only the hour is taken from str_time; the minute is then set to 0 whatever the minutes
		// part says, so 14:30 presets 14:00.
		time.setCurrentHour(Integer.valueOf(arr_time[0]));
		time.setCurrentMinute(0);
		}

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StringBuffer sb = new StringBuffer();

				// Same formatting as the other overload: month plus one and zero padding, giving
				// yyyy-MM-dd HH:mm:00.
				sb.append(date.getYear())
						.append("-")
						.append((date.getMonth() + 1) < 10 ? "0"
								+ (date.getMonth() + 1) : (date.getMonth() + 1))
						.append("-")
						.append(date.getDayOfMonth() < 10 ? "0"
								+ date.getDayOfMonth() : date.getDayOfMonth())
						.append(" ")
						.append(time.getCurrentHour() < 10 ? "0"
								+ time.getCurrentHour() : time.getCurrentHour())
						.append(":")
						.append(time.getCurrentMinute() < 10 ? "0"
								+ time.getCurrentMinute() : time.getCurrentMinute())
						.append(":00");

				progEdit.setText(sb.toString());
				popupWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		// 设置PopupWindow弹出窗体的宽高
		popupWindow = new PopupWindow(myView, dm.widthPixels -50, dm.heightPixels -50);
		// 设置背景
		popupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.drawable.rounded_corners_pop));
		// Same window setup as the other overload: screen size minus 50 px, focusable, and
		// dismissed by an outside touch.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		// 显示时间选择的pop
		popupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
	}
}
