// Stand-in for the PullToRefresh library's PullToRefreshWebView: a plain frame holding a WebView, with no pull gesture.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class PullToRefreshWebView extends FrameLayout {

	private final WebView webView;
	private boolean showFooter = true;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebView getRefreshableView() {
		return webView;
	}

	/** Whether the loading footer is shown; this stand-in has no footer and only keeps the flag. */
	public void isShowFooter(boolean show) {
		showFooter = show;
	}
}
