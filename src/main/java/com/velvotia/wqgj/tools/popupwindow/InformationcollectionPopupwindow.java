/*
 * Builds a bottom-anchored popup around a caller's content view through one shared instance from
 * getInstance. Each showAddVideo call creates a new PopupWindow, keeps it in the field and returns
 * it so the caller can dismiss it.
 */
package com.velvotia.wqgj.tools.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.velvotia.wqgj.activity.R;

/**
 * 功能：信息收集Tab页面弹出pop辅助类
 */
public class InformationcollectionPopupwindow {
	
	
	private Context context;
	private PopupWindow popupwindow;
	
	private static InformationcollectionPopupwindow mPopupWindow;

	/** 缺省的构造方法 */
	public InformationcollectionPopupwindow() {

	}

	/**
	 * 获取频窗辅助类单例
	 */
	public synchronized static InformationcollectionPopupwindow getInstance() {
		if (mPopupWindow == null) {
			mPopupWindow = new InformationcollectionPopupwindow();
		}
		return mPopupWindow;
	}
	
	/**
	 * 显示选择视频录入富文本信息弹出
	 * 
	 * @return PopupWindow:频窗
	 * 
	 */
	public PopupWindow showAddVideo(Context context,View contentView,View conentView) {
		this.context           = context;
		popupwindow            = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupwindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_strip_trans_middle_normal));
		popupwindow.setAnimationStyle(R.style.alarm_alert);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
		// The second view only supplies the window that showAtLocation attaches to; the popup sits
		// on that window's bottom edge with zero offsets, full width and wrapped height.
		popupwindow.showAtLocation(conentView, Gravity.BOTTOM, 0, 0);
		
		return popupwindow;
		
	}
}
