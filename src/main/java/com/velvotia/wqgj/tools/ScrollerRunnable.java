/*
 * Stores the target row and posts itself to the list's message queue, so the scroll runs after the
 * list has handled its pending layout work.
 */
package com.velvotia.wqgj.tools;

import android.widget.ListView;

/** Smoothly scrolls a list to a row once the list has laid out its new rows. */
public class ScrollerRunnable implements Runnable {

	private final ListView listView;
	private int position;

	public ScrollerRunnable(ListView listView) {
		this.listView = listView;
	}

	public void start(int position) {
		this.position = position;
		listView.post(this);
	}

	@Override
	public void run() {
		listView.smoothScrollToPosition(position);
	}
}
