/*
 * Creates and shows the app's PopupWindows: each show method builds a new window around a
 * caller-supplied content view, styles it and shows it over the window of a second, anchor view,
 * and most return it for the caller to dismiss. getInstance hands out one lazily created instance,
 * and every show method except showNotifyDetail overwrites its popupwindow field. So the shared
 * clickListener, wired only by showVersionPop, dismisses the window from the latest such call.
 * showVersionPop also stores the context and download URL that the listener later passes to
 * VersionUpdateUtil.
 */
package com.velvotia.wqgj.tools.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VersionUpdateUtil;
import com.velvotia.wqgj.vo.PopWindowHolder;

/**
 * 功能：辅助类：PopupWindow
 */
public class publicPopupwindow {

	/**
	 * Holds the window from the most recent show call; clickListener dismisses through this field,
	 * not through the window its buttons belong to.
	 */
	private PopupWindow popupwindow;

	private static publicPopupwindow mPopupWindow;

	private View.OnClickListener clickListener;
	
	/**
	 * Set only by showVersionPop and read by clickListener; they stay null until that method has
	 * run, and a later call replaces them.
	 */
	private Context ctx;
	private String downloadUrl;
	
	public publicPopupwindow() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Buttons are told apart by view id; both handled buttons dismiss first, and any
				// other id does nothing.
				switch (v.getId()) {
				case R.id.ok_update_btn:
					popupwindow.dismiss();
					// When VersionUpdateUtil.flag is true a download of wqgjApp.apk is started
					// with the given progress title; otherwise only a toast saying a new version
					// is downloading is shown.
					if(VersionUpdateUtil.flag){
						VersionUpdateUtil updateUtil = VersionUpdateUtil.getInstance(ctx, downloadUrl);
						updateUtil.Beginning("wqgjApp.apk", "版本更新进度");
					}else{
						ToastUtil.show(ctx, "正在下载新版本...");
					}
					break;
				case R.id.cancle_update_btn:
					popupwindow.dismiss();
					break;

				default:
					break;
				}
			}

		};
	}

	/**
	 * 获取频窗辅助类单例
	 */
	public synchronized static publicPopupwindow getInstance() {
		// Lazy creation under the class lock, so concurrent first calls still yield one instance
		// shared by all callers.
		if (mPopupWindow == null) {
			mPopupWindow = new publicPopupwindow();
		}
		return mPopupWindow;
	}

	/**
	 * 显示选择视频录入富文本信息弹出
	 * 
	 * @return PopupWindow:频窗
	 * 
	 */
	public PopupWindow showAddVideo(Context context, View contentView,
			View conentView) {
		popupwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupwindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.btn_strip_trans_middle_normal));
		popupwindow.setAnimationStyle(R.style.alarm_alert);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
		popupwindow.showAtLocation(conentView, Gravity.BOTTOM, 0, 0);

		return popupwindow;

	}

	/**
	 * 显示考勤识别弹出
	 * 
	 * @return PopupWindow:频窗
	 * 
	 */
	@SuppressWarnings("deprecation")
	public PopupWindow showAttendanceCatch(Context context, View contentView,
			View conentView) {
		// 创建弹窗，调用showAtLocation后才会显示
		popupwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 背景与动画效果
		popupwindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.attendance_catch_pop));
		popupwindow.setAnimationStyle(R.style.alarm_alert);
		// 设置焦点与弹出框以外区域的触摸
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(false);
		popupwindow.update();
		// The last animation style set before showAtLocation is the one used, so
		// popupWindow_animationPreview replaces alarm_alert here; the same holds in the next two
		// methods.
		popupwindow.setAnimationStyle(R.style.popupWindow_animationPreview);
		// Alpha runs from 0 (clear) to 255 (opaque); 200 keeps the background about 78% opaque so
		// the screen behind shows through.
		popupwindow.getBackground().setAlpha(200);
		// Lets the popup take the soft keyboard and resize its content to fit above it.
		popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupwindow.showAtLocation(conentView, Gravity.CENTER, 0, 0);
		
		return popupwindow;

	}

	/**
	 * 显示信息收集语音提示弹出
	 * 选中条目弹出
	 * @return PopupWindow:频窗
	 * 
	 */
	public PopupWindow showInformationcollectionMic(Context context,
			View contentView, View conentView) {
		// 创建弹窗，调用showAtLocation后才会显示
		popupwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// 背景与动画效果
		popupwindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attendance_catch_pop));
		popupwindow.setAnimationStyle(R.style.alarm_alert);
		// 设置焦点与弹出框以外区域的触摸
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(false);
		popupwindow.update();
		popupwindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
		popupwindow.showAtLocation(conentView, Gravity.CENTER, 0, 0);
		
		return popupwindow;

	}
	
	/**
	 * 显示考勤识别弹出  考勤信息
	 * 
	 * @return PopupWindow:频窗
	 * 
	 */
	public PopupWindow showAttendanceCatchMsg(Context context,
			View contentView, View conentView) {
		// 创建弹窗，调用showAtLocation后才会显示
		popupwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// 背景与动画效果
		popupwindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_corners_pop));
		popupwindow.setAnimationStyle(R.style.alarm_alert);
		// 设置焦点与弹出框以外区域的触摸
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(false);
		popupwindow.update();
		popupwindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
		popupwindow.showAtLocation(conentView, Gravity.CENTER, 0, 0);
		
		return popupwindow;

	}
	
	/**
	 * 定位查询方式弹出
	 */
	public void showLocationQueryType(Context context,View contentView,View conentView) {
		popupwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupwindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.btn_strip_trans_middle_normal));
		popupwindow.setAnimationStyle(R.style.alarm_alert);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
		// Shown centred; nothing is returned, and the window is kept only in the shared field
		// until the next show call.
		popupwindow.showAtLocation(conentView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 日期时间控件
	 * 
	 * @return PopupWindow
	 * 
	 */
	public PopupWindow showSelectDateTime(Context context,View contentView,View conentView) {
		popupwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupwindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_strip_trans_middle_normal));
		popupwindow.setAnimationStyle(R.style.alarm_alert);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
		popupwindow.showAtLocation(conentView, Gravity.BOTTOM, 0, 0);
		
		return popupwindow;
		
	}
	
	/**
	 * 显示版本更新弹出
	 */
	public void showVersionPop(Context ctx, View parent, String content,String downloadUrl) {
		
		this.ctx = ctx;
		this.downloadUrl = downloadUrl;
		
		View contentView = LayoutInflater.from(ctx).inflate(R.layout.version_update_pop_view, null, false);
		// Width is 23/27 of the screen width, multiplied before dividing to limit integer
		// truncation: 1080 px gives 1080*23/27 = 920 px. The fourth argument makes the window
		// focusable at creation.
		popupwindow = new PopupWindow(contentView, Global.getWindowWidth(ctx) * 23 / 27, LayoutParams.WRAP_CONTENT, true);
		popupwindow.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_corners_pop));
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setAnimationStyle(R.style.popupWindow_animationPreview);

		// 确定更新按钮
		Button confirmBtn = (Button) contentView.findViewById(R.id.ok_update_btn);
		// 取消更新按钮
		Button cancleBtn = (Button) contentView.findViewById(R.id.cancle_update_btn);

		// 更新内容
		TextView contentTxt = (TextView) contentView.findViewById(R.id.update_content);
		contentTxt.setText(content);

		confirmBtn.setOnClickListener(clickListener);
		cancleBtn.setOnClickListener(clickListener);
		popupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		
	}
	
	/**
	 * 显示公告内容弹出
	 */
	public void showNotifyDetail(Context ctx, View conentView, PopupWindow popWindow, PopWindowHolder notifyDetailHolder) {
		
		// Inflated with a null parent, so the layout root's own size params are not applied; the
		// size comes from the PopupWindow arguments instead.
		View view = LayoutInflater.from(ctx).inflate(R.layout.notify_detail_view, null, false);
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_corners_pop));
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.update();
		popWindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
		popWindow.showAtLocation(conentView, Gravity.CENTER, 0, 0);
		
		// The holder's text views are looked up after the window is shown, so the caller fills
		// them through notifyDetailHolder once this returns; the holder must not be null.
		notifyDetailHolder.title_text = (TextView)view.findViewById(R.id.title_text);
		notifyDetailHolder.createuser_text = (TextView)view.findViewById(R.id.createuser_text);
		notifyDetailHolder.content_text = (TextView)view.findViewById(R.id.content_text);
	}

}
