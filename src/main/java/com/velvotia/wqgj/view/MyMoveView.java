/*
 * Stacks two page views in a FrameLayout, the menu below and the main page above, and opens or
 * closes the menu by animating the main page's horizontal translation.
 */
package com.velvotia.wqgj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Sliding layout: the main page lies over the left menu and slides right to show the menu.
 */
public class MyMoveView extends FrameLayout {

	private LeftMenuView left_show_view;
	private BaseView mainView;
	private boolean menuShown;

	public MyMoveView(Context context) {
		super(context);
	}

	public MyMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows mainView over leftView; tab is the menu entry of that page. */
	public void setMainView(BaseView mainView, LeftMenuView leftView, int tab) {
		removeAllViews();
		this.mainView = mainView;
		left_show_view = leftView;
		addView(leftView.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the menu, so it is drawn on top and receives touches first.
		addView(mainView.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Touches on the main page must not reach the menu beneath it.
		mainView.view.setClickable(true);
		menuShown = false;
		leftView.setCurrentTab(tab);
	}

	public LeftMenuView getLeft_show_view() {
		return left_show_view;
	}

	/** Slides the main page to uncover four fifths of the menu, or back. */
	public void showHideLeftMenu() {
		menuShown = !menuShown;
		// On a 1080 px wide view the page slides to 864 px in 250 ms; closing slides it back to 0.
		mainView.view.animate().translationX(menuShown ? getWidth() * 4 / 5 : 0).setDuration(250);
	}
}
