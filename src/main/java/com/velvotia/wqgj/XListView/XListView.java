/*
 * Adds a tappable "load more" footer to the pull-to-refresh list and routes both gestures to one
 * IXListViewListener. The base class asks canPull before a pull starts and reports a finished pull
 * through its OnRefreshListener, which is forwarded here. A footer tap sets mLoading until the
 * caller calls stopLoadMore, so taps during a load are ignored. The caller likewise ends a refresh
 * with stopRefresh once its data is in.
 */
package com.velvotia.wqgj.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.widget.PullToRefreshListView;

/**
 * The pull-to-refresh list (header at list position 0) with a "load more" footer built in code.
 * Pulling the header past its threshold calls onRefresh; a footer click calls onLoadMore.
 */
public class XListView extends PullToRefreshListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Must be set before either gesture does anything: canPull and the footer click both require
	 * it.
	 */
	private IXListViewListener mListener;
	private TextView mFooter;
	/**
	 * Both gestures start enabled; the setters below switch them.
	 */
	private boolean mEnableRefresh = true, mEnableLoad = true;
	/**
	 * True from a footer tap until stopLoadMore, so only one onLoadMore is pending at a time.
	 */
	private boolean mLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 15 dp in pixels, for example a density of 2.0 gives 30 px above and below the text.
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, padding, 0, padding);
		mFooter.setText("查看更多");
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is ignored while loading is disabled, a load is pending or no listener is
				// set.
				if (mEnableLoad && !mLoading && mListener != null) {
					mLoading = true;
					mFooter.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The false flag keeps the footer row from being selectable as a list item; its own click
		// listener handles taps instead.
		addFooterView(footerBox, null, false);
		setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// Only reached after a pull that canPull allowed, and canPull requires mListener
				// to be set.
				mListener.onRefresh();
			}
		});
	}

	@Override
	protected boolean canPull() {
		// A pull can begin only with refresh enabled, a listener set and the list's first item
		// visible.
		return mEnableRefresh && mListener != null && getFirstVisiblePosition() == 0;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
		// Turning refresh off also closes any refresh in progress so the header does not stay
		// open.
		if (!enable)
			onRefreshComplete();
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
		// Skipped when no refresh is running, so it can be called after every load without effect.
		if (isRefreshing()) {
			onRefreshComplete();
		}
	}

	public void stopLoadMore() {
		// Re-arms the footer for the next tap and restores its idle text.
		mLoading = false;
		mFooter.setText("查看更多");
	}
}
