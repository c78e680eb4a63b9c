/*
 * Walks the new-request flow from the approval list to a stored request. The first screen picks
 * the type and the urgent flag, and the second picks the approver and holds the content. The
 * approver is chosen in ContactRadioWidgetActivity, and handBack returns the picker's result to
 * the second screen. The test then checks the stored row and the entry under the user's own
 * requests.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotia.wqgj.XListView.XListView;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class AptNewOneActivityTest extends ApprovalTestCase {

	@Test
	public void newRequestPicksTypeAndApproverFromTheTreeAndWaitsForTheApprover() throws Exception {
		final AptActivity screen = openApprovals("13800000001");
		screen.findViewById(R.id.submitBtn).performClick();
		AptNewOneActivity one = settled(next(AptNewOneActivity.class));
		XListView types = (XListView) one.findViewById(R.id.listview);
		assertEquals("出差", text(row(types, 1), R.id.nameView));
		// Row 1 is the travel type, which is stored below as apttype_id 2.
		row(types, 1).performClick();
		((CheckBox) one.findViewById(R.id.jj_check_box)).setChecked(true);
		one.findViewById(R.id.next_btn).performClick();

		AptNewTwoActivity two = next(AptNewTwoActivity.class);
		two.findViewById(R.id.handler_layout).performClick();
		ContactRadioWidgetActivity picker = settled(next(ContactRadioWidgetActivity.class));
		XListView tree = (XListView) picker.findViewById(R.id.listview);
		assertEquals(1, count(tree));
		assertEquals("总经办", text(row(tree, 0), R.id.dept_name_text));
		// Item positions run one past the adapter rows: position 1 opens row 0's department, and
		// position 2 picks row 1's user once the department is open.
		tree.performItemClick(null, 1, 0);
		settled(picker);
		assertEquals("全部 > 总经办 ", text(picker.getWindow().getDecorView(), R.id.title_dept_text));
		assertEquals(2, count(tree));
		assertEquals("王五", text(row(tree, 1), R.id.user_name_text));
		tree.performItemClick(null, 2, 1);
		// Picking a user closes the picker at once.
		assertTrue(picker.isFinishing());
		handBack(picker, two);
		assertEquals("审  批  人：   王五", ((TextView) two.findViewById(R.id.handler_text)).getText().toString());

		EditText content = (EditText) two.findViewById(R.id.content_edit);
		content.setText("去广州");
		// Three characters keep the button disabled, and a click still gives only the length toast
		// and creates no row. The stored-table check proves that nothing was sent.
		assertFalse(two.findViewById(R.id.next_btn).isEnabled());
		two.findViewById(R.id.next_btn).performClick();
		assertEquals("请填写申请内容,申请内容必须大于5个字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.table("apts").length());

		// Longer than five characters, so the request is sent.
		content.setText("去广州出差三天参加展会");
		two.findViewById(R.id.next_btn).performClick();
		settled(two);
		assertEquals("申请已提交,请等待王五审批", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertTrue(two.isFinishing());
		JSONObject apt = server.table("apts").getJSONObject(0);
		// The approver picked in the tree is stored by id, with handler_state "0", meaning still
		// waiting.
		assertEquals(3, apt.getLong("handler_id"));
		assertEquals("0", apt.getString("handler_state"));
		assertEquals(2, apt.getLong("apttype_id"));
		assertTrue(apt.getBoolean("is_urgent"));
		assertEquals("去广州出差三天参加展会", StubServer.unb64(apt.getString("content")));

		XListView history = myRequests(screen, 1);
		assertEquals("【加急】我的出差", text(row(history, 0), R.id.title_text));
		assertEquals("等待王五审核", text(row(history, 0), R.id.handle_text));
	}
}
