/*
 * Every screen subclass registers itself with AppManager in onCreate and unregisters in onDestroy,
 * and gets a titled ProgressDialog to show during work. ecode and dcode pass strings through the
 * Base64Util singleton.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.velvotia.wqgj.tools.AppManager;
import com.velvotia.wqgj.tools.Base64Util;

/**
 * Base of the app's screens. Inside a TabActivity the dialog is built on the parent, whose window
 * token a dialog of an embedded child cannot use.
 */
public class BaseActivity extends Activity {

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// getParent is non-null only when this activity is embedded in a parent, so a standalone
		// screen builds the dialog on itself.
		progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		progressDialog.setTitle("温馨提示");
	}

	@Override
	protected void onDestroy() {
		// A dialog still on screen is dismissed before the activity goes away, so it is not left
		// attached to a finished window.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	protected String ecode(String content) {
		return Base64Util.getInstance().encode(content);
	}

	protected String dcode(String content) {
		return Base64Util.getInstance().decode(content);
	}
}
