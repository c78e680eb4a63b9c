package com.velvotia.wqgj.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (list position 0) and a "load more" footer, both
 * built in code. Pulling the header past its threshold calls onRefresh; a footer click calls
 * onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	private boolean mEnableRefresh = true, mEnableLoad = true;
	private boolean mRefreshing, mLoading;
	private float mLastY = -1;
	private int mHeaderHeight, mThreshold;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.addView(mHeader, new LinearLayout.LayoutParams(-1, 0));
		addHeaderView(headerBox, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
		mFooter.setText("查看更多");
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnableLoad && !mLoading && mListener != null) {
					mLoading = true;
					mFooter.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.addView(mFooter, new LinearLayout.LayoutParams(-1, -2));
		addFooterView(footerBox, null, false);
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		mHeader.getLayoutParams().height = mHeaderHeight;
		mHeader.setText(mRefreshing ? "正在刷新..." : mHeaderHeight > mThreshold ? "松开刷新" : "下拉刷新");
		mHeader.requestLayout();
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
		if (!enable)
			setHeaderHeight(0);
	}

	/** Shows the footer only while more data can be loaded. */
	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("查看更多");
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
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || dy > 0)) {
				// Pulling is damped so the header grows slower than the finger moves.
				setHeaderHeight(mHeaderHeight + (int) (dy / 1.8f));
				// The list still sees the move, so it cancels a pending item tap.
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && mHeaderHeight > 0) {
				if (mEnableRefresh && mHeaderHeight > mThreshold && mListener != null) {
					mRefreshing = true;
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
