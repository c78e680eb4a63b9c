// Stand-in for the PlayData analytics SDK: sends nothing; keeps the debug flag and counts the screen resumes and pauses it is told of.
package com.playdata;

import android.content.Context;

public class PlayDataAgent {

	private static boolean debugMode;
	private static int resumeCount;
	private static int pauseCount;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onResume(Context context) {
		resumeCount++;
	}

	public static void onPause(Context context) {
		pauseCount++;
	}
}
