package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.velvotia.wqgj.XListView.XListView;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class ApplyPendingActivityTest extends ApprovalTestCase {

	/** Taps the operate button of the row showing this content and then a button of its menu. */
	private void operate(XListView list, String content, int button) {
		// Every row with matching content gets its button tapped, and the menu popup opened by the
		// tap is then used once.
		for (int i = 0; i < count(list); i++) {
			if (content.equals(text(row(list, i), R.id.content_text))) {
				row(list, i).findViewById(R.id.operate_btn).performClick();
			}
		}
		popup().findViewById(button).performClick();
	}

	private void handle(XListView list, String content, int button, String comment) throws Exception {
		operate(list, content, button);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(comment);
		confirm();
	}

	@Test
	public void approvesRejectsAndTransfersTheAppliesSentToMe() throws Exception {
		JSONObject leave = apply(2, 1, "请假", "家中有事请假一天", "WH");
		JSONObject trip = apply(2, 1, "出差", "去杭州出差两天", "WH");
		JSONObject other = apply(2, 1, "其他", "申请更换新电脑", "WH");
		openApplies("13800000001").findViewById(R.id.pending_btn).performClick();
		ApplyPendingActivity pending = next(ApplyPendingActivity.class);
		XListView list = (XListView) pending.findViewById(R.id.apply_listview);
		waitRows(list, 3);

		handle(list, "家中有事请假一天", R.id.agree_btn, "准假");
		waitRows(list, 2);
		// The returned JSONObject is the server's stored row, so status changes show on it
		// directly: agreeing gives WP and refusing gives WB.
		assertEquals("WP", leave.getString("status"));
		assertEquals("准假", StubServer.unb64(leave.getString("handleContent")));
		handle(list, "去杭州出差两天", R.id.refuse_btn, "本月预算已满");
		waitRows(list, 1);
		assertEquals("WB", trip.getString("status"));

		operate(list, "申请更换新电脑", R.id.transfers_btn);
		pick(pending, "王五");
		assertEquals("确定要将李四的其他申请转移给王五吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		waitRows(list, 0);
		// Transfer sets handlerId to 王五's id 3 and records 张三 as the handler it came from.
		assertEquals(3, other.getLong("handlerId"));
		assertEquals("张三", other.getJSONArray("transfers").getJSONObject(0).getString("handlerName"));

		pending.findViewById(R.id.hasbeen_btn).performClick();
		assertEquals(3, count(list));
		for (int i = 0; i < 3; i++) {
			if ("申请更换新电脑".equals(text(row(list, i), R.id.content_text))) {
				assertEquals("李四的其他申请您[已转移]", text(row(list, i), R.id.title_text));
				assertEquals("已转移给王五", text(row(list, i), R.id.handle_content_text));
			}
		}
	}
}
