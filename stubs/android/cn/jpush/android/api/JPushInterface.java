// Stand-in for the JPush push SDK: no push service; keeps the debug flag, the init context and the alias it is given.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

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
		callback.gotResult(0, newAlias, null);
	}

	public static String getAlias() {
		return alias;
	}
}
