/*
 * A process-wide registry of open activities, made on first use, with every access synchronized.
 */
package com.velvotia.wqgj.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that logout and registration can close them all at once.
 */
public class AppManager {

	private static AppManager appManager;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized AppManager getAppManager() {
		if (appManager == null) {
			appManager = new AppManager();
		}
		return appManager;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void finishAllActivity() {
		// Copied and cleared first, so removeActivity calls made while screens finish don't touch
		// the list being walked, and the registry ends empty.
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			// Screens already finishing are skipped rather than finished twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
