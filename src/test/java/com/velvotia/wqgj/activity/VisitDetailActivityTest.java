/*
 * Drives one visit plan through the app's screens against StubServer: the visit hub, the pending
 * list, the plan's detail, its only point and the sign screen. Each screen is reached by a click
 * and picked up with next. Each list is waited on with waitFor, because its adapter is not yet set
 * when the screen opens. After signing in and then out, the test checks the server rows for the
 * point and the plan. It then checks the counts the phone keeps through VisitPlanService, and the
 * finished list, whose detail shows the visit time the server stored.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.velvotia.wqgj.service.VisitPlanService;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class VisitDetailActivityTest extends VisitTestCase {

	@Test
	public void signingInAndOutAtThePlansOnlyPointFinishesIt() throws Exception {
		fixAt(39.915, 116.465);
		VisitActivity hub = (VisitActivity) openTile("13800000001", "group_tab", "MY_VISIT");
		hub.findViewById(R.id.pending_btn).performClick();
		VisitPendingActivity pending = next(VisitPendingActivity.class);
		final ListView tasks = (ListView) pending.findViewById(R.id.visit_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tasks.getAdapter() != null;
			}
		});
		tapRow(tasks, 0);

		VisitDetailActivity detail = next(VisitDetailActivity.class);
		assertEquals("检查堆头陈列", text(detail, R.id.content_text));
		final ListView points = (ListView) detail.findViewById(R.id.sign_history_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return points.getAdapter() != null;
			}
		});
		// The plan's one point has no sign-in yet, so its row shows the empty sign-in text.
		assertEquals("东门超市", rowText(points, 0, R.id.name_text));
		assertEquals("签到：暂无记录", rowText(points, 0, R.id.sign_in_text_text));
		tapRow(points, 0);

		final VisitSignActivity sign = next(VisitSignActivity.class);
		// A marked point takes no visit note: that is for customers.
		sign.findViewById(R.id.visit_layout).performClick();
		assertEquals("只有客户点可以填写拜访记录", ShadowToast.getTextOfLatestToast());
		// The refused tap only shows a toast: no activity may have been started by it.
		assertNull(shadowOf(app).getNextStartedActivity());

		sign.findViewById(R.id.sign_in_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sign.findViewById(R.id.sign_in_layout).getVisibility() == View.VISIBLE;
			}
		});
		// find hands back the server's own row, so point shows the later sign-out without being
		// fetched again, as the check on its status below relies on.
		JSONObject point = server.find("visitpoints", "id", 1);
		// Nineteen characters is the length of a yyyy-MM-dd HH:mm:ss stamp, so only the presence
		// and shape of the sign-in time are checked, not its value.
		assertEquals(19, point.getString("signInDate").length());
		// Signing in alone leaves the plan open; the server keeps its status as the text false.
		assertEquals("false", server.find("visits", "id", 1).getString("status"));

		sign.findViewById(R.id.sign_out_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sign.findViewById(R.id.sign_in_layout).getVisibility() == View.GONE;
			}
		});
		assertEquals("true", point.getString("status"));
		assertEquals("true", server.find("visits", "id", 1).getString("status"));
		// The answer's finish_visit_ids marked the plan done on the phone too.
		VisitPlanService visits = new VisitPlanService(sign);
		// Two finished plans are counted on the phone and none of type T is left.
		assertEquals(2, visits.getVisitFinishCount());
		assertEquals(0, visits.getVisitByTypeCount("T"));

		hub.findViewById(R.id.finish_btn).performClick();
		VisitFinishedActivity finished = next(VisitFinishedActivity.class);
		final ListView done = (ListView) finished.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// rows may still be null before the load ends; 2 matches the finished count
				// checked above.
				return rows(done) != null && rows(done).getCount() == 2;
			}
		});
		tapRow(done, 0);
		VisitDetailActivity again = next(VisitDetailActivity.class);
		final ListView signed = (ListView) again.findViewById(R.id.sign_history_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return signed.getAdapter() != null;
			}
		});
		// The server keeps visittime encoded, so it is decoded with StubServer.unb64 before being
		// compared with the row's text.
		String span = StubServer.unb64(point.getString("visittime"));
		assertEquals("拜访时间：" + span, rowText(signed, 0, R.id.visittime_text));
	}
}
