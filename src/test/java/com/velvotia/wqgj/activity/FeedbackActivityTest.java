/*
 * Submits feedback from the settings tab, checking first the refusal of an empty body and then the
 * row the server keeps with the sender's id, title and body.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.velvotia.wqgj.AppTestCase;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent from the settings tab. */
public class FeedbackActivityTest extends AppTestCase {

	@Test
	public void feedbackIsKeptByTheServer() throws Exception {
		SettingActivity setting = (SettingActivity) tab(signIn("13800000002"), "manage_tab");
		setting.findViewById(R.id.yjfkLayout).performClick();
		FeedbackActivity feedback = next(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.title)).setText("拜访签到");
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("请输入意见反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.content)).setText("希望签到时能附带照片。");
		// The toasts shown so far are counted, so the wait can tell the new thank-you toast from
		// the earlier warning.
		final int toasts = ShadowToast.shownToastCount();
		feedback.findViewById(R.id.submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.table("feedbacks").length() == 1 && ShadowToast.shownToastCount() > toasts;
			}
		});
		// A further idle after the wait checks that exactly one toast followed the submit, not
		// more.
		idleFor(100);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JSONObject row = server.table("feedbacks").getJSONObject(0);
		assertEquals(2, row.getLong("user_id"));
		assertEquals("拜访签到", row.getString("title"));
		// The server keeps the body under context.
		assertEquals("希望签到时能附带照片。", row.getString("context"));
	}
}
