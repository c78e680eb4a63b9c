/*
 * Checks the older applies' counters and a new apply. Two seeded rows drive the pending, submitted
 * and handled counts. A travel apply is then filled in and refused by toasts until its time span
 * and approver are set. Finally the server keeps it with its type, approver, status, end time and
 * content, and the submitted count rises on resume.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ApplyActivityTest extends ApprovalTestCase {

	/**
	 * Opens the date-time popup for one field and sets 2024, month index 5, the given day, the
	 * given hour and minute 30. DatePicker months start at 0, so 5 is June, as the 2024-06-03
	 * 09:30:00 text shows.
	 */
	private void pickTime(ApplyAddActivity add, int id, int day, int hour) {
		add.findViewById(id).performClick();
		View picker = popup();
		((DatePicker) picker.findViewById(R.id.date)).updateDate(2024, 5, day);
		((TimePicker) picker.findViewById(R.id.time)).setHour(hour);
		((TimePicker) picker.findViewById(R.id.time)).setMinute(30);
		picker.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void countsAndANewApplyWithTypeTimeSpanAndApprover() throws Exception {
		// Both rows are seeded toward user 1. The WH 请假 from user 2 counts as 待审核, and the WP 出差
		// from user 3 counts as 已处理, while user 1 has submitted none yet.
		apply(2, 1, "请假", "家中有事请假一天", "WH");
		apply(3, 1, "出差", "去北京出差", "WP");
		final ApplyActivity screen = openApplies("13800000001");
		assertEquals("待审核(1)", text(screen.getWindow().getDecorView(), R.id.pending_btn));
		assertEquals("已提交(0)", text(screen.getWindow().getDecorView(), R.id.finish_btn));
		assertEquals("已处理(1)", text(screen.getWindow().getDecorView(), R.id.finish1_btn));

		screen.findViewById(R.id.report_btn).performClick();
		final ApplyAddActivity add = next(ApplyAddActivity.class);
		((RadioGroup) add.findViewById(R.id.apply_type_radio)).check(R.id.apply_type_radio_travel);
		((EditText) add.findViewById(R.id.content_edit)).setText("去上海拜访客户两天");
		add.findViewById(R.id.submit_btn).performClick();
		assertEquals("申请的时间段必须选择", ShadowToast.getTextOfLatestToast());
		pickTime(add, R.id.starttime_text, 3, 9);
		pickTime(add, R.id.endtime_text, 4, 18);
		assertEquals("2024-06-03 09:30:00", ((TextView) add.findViewById(R.id.starttime_text)).getText().toString());
		add.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择申请审批人", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.user_layout).performClick();
		pick(add, "王五");
		add.findViewById(R.id.submit_btn).performClick();
		// The add screen finishing marks the submit as done before the stored row is read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});

		JSONObject apply = server.find("applies", "userId", 1);
		assertEquals("出差", apply.getString("type"));
		assertEquals(3, apply.getLong("handlerId"));
		// A new apply starts in status WH, the same as the pending seed.
		assertEquals("WH", apply.getString("status"));
		assertEquals("2024-06-04 18:30:00", apply.getString("etime"));
		assertEquals("去上海拜访客户两天", StubServer.unb64(apply.getString("content")));
		// Resuming the counters screen refetches the counts, which now include the new apply as
		// 已提交(1).
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		assertEquals("已提交(1)", text(screen.getWindow().getDecorView(), R.id.finish_btn));
	}
}
