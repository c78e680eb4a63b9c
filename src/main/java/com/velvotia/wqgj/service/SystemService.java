package com.velvotia.wqgj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started after login. Its name is matched as text in
 * Global.SERVICE_NAME and the running-service checks.
 */
public class SystemService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
