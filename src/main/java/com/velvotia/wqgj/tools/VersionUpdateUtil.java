/*
 * Downloads files over HTTP to external storage. Beginning runs the app update on a background
 * thread, reports percent progress in one notification and opens the package installer when it is
 * done, while flag marks whether such a download is running. The static load methods download
 * synchronously on the caller's thread through the shared download helper.
 */
package com.velvotia.wqgj.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvotia.wqgj.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads of the new app version, the skin and chat voice files to external storage.
 */
public class VersionUpdateUtil {

	/** True while no app download is running. */
	public static boolean flag = true;

	/**
	 * One id serves the progress, failure and cancel calls, so each of them replaces or removes
	 * the same notification.
	 */
	private static final int NOTIFY_ID = 0x7e57;
	private final Context ctx;
	private final String url;

	private VersionUpdateUtil(Context ctx, String url) {
		// The application context is kept so that the download thread does not hold on to an
		// activity.
		this.ctx = ctx.getApplicationContext();
		this.url = url;
	}

	public static VersionUpdateUtil getInstance(Context ctx, String url) {
		return new VersionUpdateUtil(ctx, url);
	}

	/** Downloads the apk to /wqgj/version/ with a progress notification, then opens the installer. */
	public void Beginning(final String apkName, final String title) {
		// Cleared before the thread starts, so a check right after this call already sees a
		// download in progress; the finally block sets it back.
		flag = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(ctx)
						.setSmallIcon(R.drawable.icon).setContentTitle(title).setOngoing(true);
				File file = new File(FileUtil.getSdcardrootpath() + "/wqgj/version/", apkName);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int total = conn.getContentLength();
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len, done = 0, shown = -1;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
						done += len;
						// The long multiply keeps done * 100 from overflowing once more than about
						// 21 MB is done; 2.5 MB done of 10 MB gives 25.
						int percent = total > 0 ? (int) (done * 100L / total) : 0;
						// Notifies only when the whole percent changes, so one download posts at
						// most 101 updates.
						if (percent != shown) {
							shown = percent;
							// An unknown length (total <= 0) shows an indeterminate bar with 0%.
							nm.notify(NOTIFY_ID, builder.setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					nm.cancel(NOTIFY_ID);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is required because the installer is started from the application
					// context, not from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					ctx.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					nm.notify(NOTIFY_ID, builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败").build());
				} finally {
					flag = true;
				}
			}
		}).start();
	}

	/** Downloads url to dir/name under the external storage root, replacing an earlier copy. */
	public static void loadSkinFile(String url, String dir, String name) {
		download(url, new File(FileUtil.getSdcardrootpath() + dir, name));
	}

	/** Downloads url into dir under the external storage root; returns the local path, or null. */
	public static String loadFile(String url, String dir) {
		File file = new File(FileUtil.getSdcardrootpath() + dir, FileUtil.getFileName(url));
		return download(url, file) ? file.getAbsolutePath() : null;
	}

	private static boolean download(String url, File file) {
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
