// Stand-in for the Volley request helper library (com.android.http): cancels one request started by RequestManager.
package com.android.http;

import java.util.concurrent.Future;

public class LoadControler {

	volatile boolean canceled;
	Future<?> future;

	/** Stops the request; its listener is not called any more. */
	public void cancel() {
		canceled = true;
		if (future != null) {
			future.cancel(true);
		}
	}
}
