/*
 * While the list is at its top, touch moves grow a zero-height header row at position 0. A release
 * past a density-scaled threshold calls the OnRefreshListener and holds the header open until
 * onRefreshComplete. The list is its own scroll listener, and it keeps mFirstItem up to date for
 * canPull.
 */
package com.velvotia.wqgj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (list position 0) built in code. Callers that set their
 * own OnScrollListener forward onScroll/onScrollStateChanged here so the list knows when it is at
 * the top.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener mListener;
	private TextView mHeader;
	private boolean mRefreshing;
	/**
	 * -1 means no touch is being tracked; the next move then measures from its own position.
	 */
	private float mLastY = -1;
	private int mHeaderHeight, mThreshold, mFirstItem;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels, e.g. 120 px at density 2.0; a release must pass this height to start a
		// refresh.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Non-selectable and without data, so row positions after it shift by one.
		addHeaderView(headerBox, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	/** Whether a refresh is running (from the pull until onRefreshComplete). */
	protected boolean isRefreshing() {
		return mRefreshing;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the first visible item matters for pulling.
	}

	/** Whether a pull may show the header: the list is at its top. */
	protected boolean canPull() {
		return mFirstItem == 0;
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		mHeader.getLayoutParams().height = mHeaderHeight;
		mHeader.setText(mRefreshing ? "正在刷新..." : mHeaderHeight > mThreshold ? "松开刷新" : "下拉刷新");
		mHeader.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1)
				mLastY = ev.getRawY();
			// Measured per event, so dy is positive going down and negative going back up, which
			// shrinks the header.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mRefreshing && canPull() && (mHeaderHeight > 0 || dy > 0)) {
				// Damped by 1.8: a 90 px drag adds 50 px. The int cast drops fractions on each
				// event.
				setHeaderHeight(mHeaderHeight + (int) (dy / 1.8f));
				// The list still sees the move, so it cancels a pending item tap.
				setSelection(0);
			}
			break;
		// Every other action, up and cancel included, ends the gesture. Without a listener, even a
		// long pull just collapses.
		default:
			mLastY = -1;
			if (!mRefreshing && mHeaderHeight > 0) {
				if (canPull() && mHeaderHeight > mThreshold && mListener != null) {
					mRefreshing = true;
					// Held at threshold height, and the label reads refreshing because the flag is
					// already set.
					setHeaderHeight(mThreshold);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
