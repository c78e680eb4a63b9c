/*
 * A dialog that can't be cancelled, shows the app_dialog layout and exposes its ok button for the
 * caller to wire up.
 */
package com.velvotia.wqgj.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velvotia.wqgj.activity.R;

/**
 * Startup notice about an installed security app. ok_btn is set once the dialog is shown.
 */
public class AppDialog extends Dialog {

	public View ok_btn;

	public AppDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_dialog);
		// Back and outside taps can't close it, so whatever the caller hangs on ok_btn has to
		// dismiss it.
		setCancelable(false);
		ok_btn = findViewById(R.id.ok_btn);
	}
}
