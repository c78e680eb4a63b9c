/*
 * Adds nothing: both constructors pass straight to ScrollLayout, so measuring, paging and snapping
 * are the same.
 */
package com.velvotia.wqgj.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The same horizontal pager as ScrollLayout, used as a whole screen of photos or files. */
public class ScrollLayout2 extends ScrollLayout {

	public ScrollLayout2(Context context) {
		super(context);
	}

	public ScrollLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
