/*
 * Singleton that gives notice page addresses and one standard WebView setup.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvotia.wqgj.setting.Setting;

public class WebviewUtil {

	private static WebviewUtil webviewUtil;

	public static synchronized WebviewUtil getInstance() {
		if (webviewUtil == null) {
			webviewUtil = new WebviewUtil();
		}
		return webviewUtil;
	}

	/** Address of a notice's HTML page on the user's file server. */
	public String getNoticeHtml(Context ctx, String htmlPath) {
		// The settings are reloaded from the context first, so the address uses the currently
		// stored user's file server.
		Setting.setSettings(ctx);
		return Setting.getUser().getFileServerUri() + htmlPath;
	}

	/** Lets the page run its scripts, fit the screen and zoom, and keeps its links inside the view. */
	public static void setWeb(WebSettings settings, WebView webView, Context ctx) {
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// A wide viewport with overview mode makes a page built for a wider screen open zoomed out
		// to the view's width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient());
	}
}
