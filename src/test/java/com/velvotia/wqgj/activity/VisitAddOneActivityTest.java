/*
 * Follows the two-step plan form. The first step takes the title, content, dates and whether the
 * plan is for marked points or customers. The second step picks the places and submits. The hub is
 * kept in a field so a test can return to it after submitting and check the pending list. After
 * submit waits for the second step to close, the newest rows of the server's visits and
 * visitpoints tables are read as the plan and its places.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.vo.LabelPoiVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

public class VisitAddOneActivityTest extends VisitTestCase {

	/**
	 * Set by firstStep and used later to open the pending list from the same hub.
	 */
	private VisitActivity hub;

	private VisitAddOneActivity firstStep() throws Exception {
		hub = (VisitActivity) openTile("13800000001", "group_tab", "MY_VISIT");
		hub.findViewById(R.id.report_btn).performClick();
		return next(VisitAddOneActivity.class);
	}

	private VisitAddSecondActivity fill(VisitAddOneActivity add, String title) throws Exception {
		((EditText) add.findViewById(R.id.title_edit)).setText(title);
		((EditText) add.findViewById(R.id.content_edit)).setText("带上新品资料");
		date(add, R.id.starttime_text, 2026, 12, 7);
		date(add, R.id.endtime_text, 2026, 12, 18);
		// The field shows the day without zero padding, while the server later stores the same
		// start zero-padded with a midnight time.
		assertEquals("2026-12-7", text(add, R.id.starttime_text));
		add.findViewById(R.id.next_btn).performClick();
		return next(VisitAddSecondActivity.class);
	}

	/** Submits the plan and returns the stand-in's row of it. */
	private JSONObject submit(final VisitAddSecondActivity second) throws Exception {
		second.findViewById(R.id.submit_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return second.isFinishing();
			}
		});
		// The last row is taken as the new plan, so nothing else may add a visit between the click
		// and this read.
		JSONArray visits = server.table("visits");
		return visits.getJSONObject(visits.length() - 1);
	}

	@Test
	public void aPlanAtMarkedPointsIsSubmittedAndListsAsPending() throws Exception {
		// A marked point of user 1, so the picker has it to choose.
		server.add("markpois", new JSONObject().put("id", 51).put("userId", 1).put("name", StubServer.b64("东门仓库"))
				.put("remark", "").put("address", StubServer.b64("东门路8号")).put("lat", 39.9).put("lng", 116.4)
				.put("createtime", "2026-12-01 09:00:00").put("files", new JSONArray()));
		VisitAddOneActivity add = firstStep();
		// The leave radio makes this a plan at marked points, stored with type P.
		add.findViewById(R.id.poi_radio_leave).performClick();
		VisitAddSecondActivity second = fill(add, "仓库盘点");

		second.findViewById(R.id.add_btn).performClick();
		final LabelPoiSelectActivity picker = next(LabelPoiSelectActivity.class);
		final ListView pois = (ListView) picker.findViewById(R.id.labelpoi_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pois.getAdapter() != null && pois.getAdapter().getCount() > 0;
			}
		});
		// The point is matched by its decoded title, since the picker shows titles as read.
		for (int i = 0; i < pois.getAdapter().getCount(); i++) {
			if ("东门仓库".equals(((LabelPoiVO) pois.getAdapter().getItem(i)).getTitle())) {
				tapRow(pois, i);
			}
		}
		// Tapping history ends the choice, after which the one chosen point is listed on the
		// second step.
		picker.findViewById(R.id.history).performClick();
		handBack(picker, second);
		assertEquals(1, ((ListView) second.findViewById(R.id.poi_customer_listview)).getAdapter().getCount());

		JSONObject plan = submit(second);
		assertEquals("仓库盘点", StubServer.unb64(plan.getString("title")));
		assertEquals("2026-12-07 00:00:00", plan.getString("startDate"));
		// P marks a plan at marked points and C a plan at customers, as the other test checks.
		assertEquals("P", plan.getString("type"));
		// Each chosen place is a visitpoints row tied to the plan by visitId.
		JSONObject point = server.find("visitpoints", "visitId", plan.getLong("id"));
		assertEquals(51, point.getLong("pointId"));
		assertEquals("东门仓库", StubServer.unb64(point.getString("pointName")));

		hub.findViewById(R.id.pending_btn).performClick();
		VisitPendingActivity pending = next(VisitPendingActivity.class);
		pending.findViewById(R.id.visit_plan_btn).performClick();
		final ListView list = (ListView) pending.findViewById(R.id.visit_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// There are now two own plans: the seeded one and this one.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("制定的计划(2)", text(pending, R.id.visit_plan_btn));
	}

	@Test
	public void anEmptyTitleIsRefusedAndACustomerPlanTakesThePickedCustomers() throws Exception {
		VisitAddOneActivity add = firstStep();
		// With an empty title the first step refuses with a toast and starts nothing.
		add.findViewById(R.id.next_btn).performClick();
		assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		VisitAddSecondActivity second = fill(add, "新品推介");
		second.findViewById(R.id.add_btn).performClick();
		final CustomerSelectActivity picker = next(CustomerSelectActivity.class);
		final ListView customers = (ListView) picker.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than one customer must be listed, because two are picked.
				return customers.getAdapter() != null && customers.getAdapter().getCount() > 1;
			}
		});
		tapRow(customers, 0);
		tapRow(customers, 1);
		picker.findViewById(R.id.titleComplete).performClick();
		handBack(picker, second);

		JSONObject plan = submit(second);
		assertEquals("C", plan.getString("type"));
		JSONArray points = server.table("visitpoints");
		assertEquals("C", points.getJSONObject(points.length() - 1).getString("pointType"));
		// Two customers add two point rows, so the second-to-last row also belongs to this plan.
		assertEquals(plan.getLong("id"), points.getJSONObject(points.length() - 2).getLong("visitId"));
	}
}
