/*
 * Loads the page whose address is the agreement_url string resource into a WebView, and a
 * title-bar button closes the screen.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;

public class AgreementActivity  extends Activity{
	private ImageButton backBtn;
	private WebView agreement_web;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_view);
		backBtn=(ImageButton)findViewById(R.id.titleLeft);
		agreement_web=(WebView)findViewById(R.id.agreement_web);
		// Finishing returns the user to whichever screen opened this one.
		backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		
		});
		agreement_web.loadUrl(getResources().getString(R.string.agreement_url));
	}
}
