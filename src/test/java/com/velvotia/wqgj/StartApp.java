package com.velvotia.wqgj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvotia.wqgj.activity.WelcomeActivity;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The README's start command: the stand-in server, the launcher under Robolectric, a login with
 * the starting data's first account, and each screen reached printed with its visible texts.
 * Its name keeps it out of the default test run.
 */
public class StartApp extends AppTestCase {
	/**
	 * Captured before System.setOut swaps the stream, so these lines still reach the console while
	 * the app's own output is dropped.
	 */
	private static final PrintStream OUT = System.out;

	@Test
	public void start() throws Exception {
		OUT.println("stand-in server at " + server.url() + "; logging in as 13800000001 / 123456");
		// The app's own log lines would bury the screens.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
			}
		}));
		try {
			TabActivity main = signIn("13800000001");
			StringBuilder tabs = new StringBuilder();
			for (String tag : new String[] { "index_tab", "recommend_tab", "group_tab", "qa_tab", "manage_tab" }) {
				TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(tag);
				// The separator goes only between labels, because the first append sees an empty
				// builder.
				tabs.append(tabs.length() == 0 ? "" : " | ").append(shadowOf(spec).getIndicatorLabel());
			}
			OUT.println("  tabs: " + tabs);
			print(tab(main, "index_tab"));
		} finally {
			// Restores the console even when signing in or a lookup throws, so later code in the
			// same JVM keeps its output.
			System.setOut(OUT);
		}
	}

	@Override
	public WelcomeActivity launch() {
		WelcomeActivity welcome = super.launch();
		print(welcome);
		return welcome;
	}

	@Override
	public Activity next() throws Exception {
		Activity screen = super.next();
		print(screen);
		return screen;
	}

	private static void print(Activity screen) {
		OUT.println("== " + screen.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		OUT.println("  " + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden views and their whole subtrees are skipped, since isShown is false for any view
		// under a hidden ancestor.
		if (!view.isShown()) {
			return;
		}
		// Empty TextViews add nothing, so no blank entries appear between separators.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
