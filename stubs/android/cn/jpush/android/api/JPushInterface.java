// Stand-in for the JPush push SDK: no push service; keeps the debug flag, the init context and the alias it is given,
// and delivers a custom message as the SDK does (a broadcast to the app's receivers).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean debugMode;
	private static Context context;
	private static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** Keeps the alias and reports success (code 0). */
	public static void setAlias(Context ctx, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		// The callback runs at once with 0 here, unlike the JPush SDK, which sets the alias
		// through its service and calls back later.
		callback.gotResult(0, newAlias, null);
	}

	public static String getAlias() {
		return alias;
	}

	/** Delivers a custom message to the app's receivers of ACTION_MESSAGE_RECEIVED. */
	public static void deliver(Context ctx, String contentType, String title, String message, String extra) {
		ctx.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(ctx.getPackageName()).putExtra(EXTRA_CONTENT_TYPE, contentType)
				.putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extra));
	}
}
