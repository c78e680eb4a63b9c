package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** The About screen, which nothing in the app starts: run from the Intent WindowsUtil builds. */
public class AboutUsActivityTest extends AppTestCase {

	@Test
	public void aboutShowsTheVersionAndLeadsToThePagesFeedbackAndTheVersionCheck() throws Exception {
		WindowsUtil.getInstance().goAboutUsActivity(signIn("13800000002"));
		AboutUsActivity about = next(AboutUsActivity.class);
		assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.versioncode)).getText().toString());

		// rows and pages are parallel arrays: index i pairs a row id with the expected title and
		// url, joined by one space.
		int[] rows = { R.id.about_layout, R.id.agreement_layout, R.id.problem_layout };
		String[] pages = { "关于我们 file:///android_asset/about.html", "用户协议 file:///android_asset/agreement.html",
				"常见问题 file:///android_asset/problem.html" };
		for (int i = 0; i < rows.length; i++) {
			about.findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes the recorded Intent, so each click is checked
			// against its own start.
			Intent page = shadowOf(app).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(pages[i], page.getStringExtra("title") + " " + page.getStringExtra("url"));
		}
		about.findViewById(R.id.feedback_layout).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		about.findViewById(R.id.update_layout).performClick();
		// The version check finishes later. Waiting for a showing popup ensures the Setting read
		// below sees the stored answer.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing();
			}
		});
		assertEquals("2", new JSONObject(Setting.getNewVersion()).getString("version_code"));
	}
}
