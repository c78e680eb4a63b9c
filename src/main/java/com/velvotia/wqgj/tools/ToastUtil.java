/*
 * Shows short toasts from any thread, shakes an input view while showing a message, and sizes a
 * nested list to the full height of its rows.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Toasts may be requested from loader threads; they are shown on the UI thread.
 */
public class ToastUtil {

	public static void show(final Context context, final String msg) {
		// On the main thread the toast is shown directly; elsewhere it is posted to the main
		// looper, because making a Toast on a thread without a looper fails.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** Shows the message and shakes the field it is about. */
	public static void shakeTip(Context context, String msg, View view) {
		show(context, msg);
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		// The view moves 0 to 10 pixels sideways, and the cycle interpolator repeats that back and
		// forth five times within the 500 ms.
		shake.setInterpolator(new CycleInterpolator(5));
		view.startAnimation(shake);
		view.requestFocus();
	}

	/** Sizes a list nested in another scrolling view to the sum of its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows of 40 px with a 1 px divider give
		// 122.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
