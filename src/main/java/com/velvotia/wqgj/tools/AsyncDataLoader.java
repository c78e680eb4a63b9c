/*
 * Adapts AsyncTask to a three-step callback, so callers such as SystemService's upload chains can
 * supply the read, the work and the result handling without subclassing.
 */
package com.velvotia.wqgj.tools;

import android.os.AsyncTask;

/**
 * Runs onPrepare on the calling (UI) thread, onStart on a background thread and then onFinish on
 * the UI thread. Loads run one after another (AsyncTask's serial executor).
 */
public class AsyncDataLoader extends AsyncTask<Void, Void, Void> {

	private final Callback callback;

	public AsyncDataLoader(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onPrepare();
	}

	@Override
	protected Void doInBackground(Void... params) {
		callback.onStart();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		callback.onFinish();
	}

	/**
	 * A callback's own fields carry data from onPrepare to onStart to onFinish, and one instance
	 * can be run again by a new loader, as the upload chains do.
	 */
	public interface Callback {
		void onPrepare();

		void onStart();

		void onFinish();
	}
}
