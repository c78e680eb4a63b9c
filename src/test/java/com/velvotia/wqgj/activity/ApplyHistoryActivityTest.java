/*
 * Checks the history of one's own submitted applies. Only user 1's apply is listed, and its row
 * names the current handler. Tapping the row opens a popup with the content and a transfer trail
 * built from the seeded transfer entry.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvotia.wqgj.XListView.XListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

public class ApplyHistoryActivityTest extends ApprovalTestCase {

	@Test
	public void myHistoryShowsEachApplyWithItsTransferTrail() throws Exception {
		JSONObject mine = apply(1, 3, "出差", "去上海拜访客户", "WH");
		// The entry moves the apply from 李四 (id 2) to 王五 (id 3), which the trail row renders as
		// 李四转移给王五.
		mine.getJSONArray("transfers").put(new JSONObject().put("id", 77).put("createtime", "2024-05-06 10:00:00")
				.put("handlerName", "李四").put("dbhandlerName", "王五").put("handlerId", 2).put("dbhandlerId", 3));
		// This apply is sent to user 1 rather than from user 1, so the history still holds only
		// one row.
		apply(2, 1, "请假", "家中有事请假一天", "WH");
		ApplyActivity screen = openApplies("13800000001");
		assertEquals("已提交(1)", text(screen.getWindow().getDecorView(), R.id.finish_btn));
		screen.findViewById(R.id.finish_btn).performClick();

		ApplyHistoryActivity history = next(ApplyHistoryActivity.class);
		XListView list = (XListView) history.findViewById(R.id.labelpoi_listview);
		assertEquals(1, count(list));
		assertEquals("出差申请", text(row(list, 0), R.id.title_text));
		assertEquals("待王五审核", text(row(list, 0), R.id.cuser_text));
		row(list, 0).performClick();
		// The detail popup appears after the tap, so the test waits for it before reading its
		// views.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing();
			}
		});
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertEquals("去上海拜访客户", text(popup.getContentView(), R.id.content_text));
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.trans_layout).getVisibility());
		ListView trail = (ListView) popup.getContentView().findViewById(R.id.trans_records_list);
		assertEquals(1, count(trail));
		assertEquals("李四转移给王五", text(row(trail, 0), R.id.createuser_text));
	}
}
