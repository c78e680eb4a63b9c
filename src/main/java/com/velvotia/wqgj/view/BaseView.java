/*
 * Pages placed in a MyMoveView extend this class and set view to their root layout.
 */
package com.velvotia.wqgj.view;

import android.view.View;

/** A page shown by MyMoveView: its root view and the MyMoveView that holds it. */
public class BaseView {

	protected View view;
	protected MyMoveView myMoveView;

	public void setMyMoveView(MyMoveView myMoveView) {
		this.myMoveView = myMoveView;
	}
}
