/*
 * Sets the title bar from the "title" extra and loads the "url" extra into a WebView with
 * JavaScript turned on. The back button only finishes the screen, it does not step back through
 * the pages visited.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Shows the page at the "url" extra under the "title" extra (about, FAQ, agreement, study links).
 */
public class WebViewActivity extends Activity {
	private ImageButton titleBack;
	private TextView titleText;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		webview = (WebView) findViewById(R.id.webview);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleText.setText(getIntent().getStringExtra("title"));
		// JavaScript is enabled before loadUrl so the first page already runs its scripts.
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen instead of the system browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
