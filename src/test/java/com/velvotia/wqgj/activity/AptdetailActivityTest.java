/*
 * Checks the request detail screen from both sides. The approver opens it through choice 2 on a
 * waiting row. The applicant opens it through choice 0 on their own row. The detail's submitBtn
 * offers its own choice list, and each action is confirmed with confirm. Results are read both
 * from the detail's fields and from the request row the stub server keeps.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.velvotia.wqgj.XListView.XListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

public class AptdetailActivityTest extends ApprovalTestCase {

	/**
	 * Reads through the decor view so any field of the detail window can be found by id.
	 */
	private static String shown(AptdetailActivity detail, int id) {
		return text(detail.getWindow().getDecorView(), id);
	}

	@Test
	public void approverViewsARequestAndRejectsItFromTheDetail() throws Exception {
		JSONObject leave = apt(2, 1, 1, "请假两天回老家办事", true, "0");
		AptActivity screen = openApprovals("13800000001");
		row((XListView) screen.findViewById(R.id.waitListview), 0).performClick();
		chooseItem(2);
		final AptdetailActivity detail = settled(next(AptdetailActivity.class));
		assertEquals("请假", shown(detail, R.id.apt_type_name_text));
		// The request was seeded as urgent, so the detail labels it as urged.
		assertEquals("已加急", shown(detail, R.id.apt_is_urgent_text));
		assertEquals("李四", shown(detail, R.id.create_user_text));
		assertEquals("张三", shown(detail, R.id.handler_info_text));
		assertEquals("请假两天回老家办事", shown(detail, R.id.apt_content_text));
		assertEquals("待审批", shown(detail, R.id.handle_state_text));

		detail.findViewById(R.id.submitBtn).performClick();
		// Choice 1 on the approver's detail rejects the request; the detail refreshes in place, so
		// the test polls for the new state text.
		chooseItem(1);
		((EditText) dialog().findViewById(R.id.handle_content_edit)).setText("时间冲突");
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已拒绝".equals(shown(detail, R.id.handle_state_text));
			}
		});
		assertEquals("2", leave.getString("handler_state"));
		assertEquals("时间冲突", shown(detail, R.id.handle_content_text));
		// The reason is sent base64-encoded and shown decoded on the screen.
		assertEquals("时间冲突", StubServer.unb64(leave.getString("handler_suggestion")));
	}

	@Test
	public void applicantUrgesAndDeletesFromTheDetail() throws Exception {
		JSONObject mine = apt(1, 3, 2, "出差上海参加培训", false, "0");
		AptActivity screen = openApprovals("13800000001");
		XListView history = myRequests(screen, 1);
		View first = row(history, 0);
		first.performClick();
		chooseItem(0);
		AptdetailActivity detail = settled(next(AptdetailActivity.class));
		assertEquals("王五", shown(detail, R.id.handler_info_text));

		detail.findViewById(R.id.submitBtn).performClick();
		// For the applicant, choice 0 on the detail urges and choice 1 deletes. After a delete the
		// detail closes itself.
		chooseItem(0);
		((EditText) dialog().findViewById(R.id.urgent_content_edit)).setText("明天出发");
		confirm();
		settled(detail);
		assertEquals(1, mine.getJSONArray("urges").length());

		detail.findViewById(R.id.submitBtn).performClick();
		chooseItem(1);
		confirm();
		settled(detail);
		assertTrue(detail.isFinishing());
		assertEquals(0, server.table("apts").length());
	}
}
