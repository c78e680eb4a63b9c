/*
 * Opens the point picker from a plan of visit type P and checks that searching by title filters
 * the list. A new search clears the picks made before it, and only the picks that remain go back
 * to the plan. The title counter shows how many points are picked at each step.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.LabelPoiVO;
import com.velvotia.wqgj.vo.VisitPlanVO;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class LabelPoiSelectActivityTest extends PoiTestCase {

	@Test
	public void pointsForAPlanAreFoundByTitleAndANewSearchDropsEarlierPicks() throws Exception {
		// Of the three titles, two contain the first search word and one contains the second.
		point(1, "东门仓库", "2026-01-05 08:00:00", 39.9, 116.4, null);
		JSONObject north = point(1, "北门仓库", "2026-01-05 09:00:00", 39.9, 116.4, null);
		point(1, "西门超市", "2026-01-05 10:00:00", 39.9, 116.4, null);
		VisitPlanVO plan = new VisitPlanVO();
		plan.setVisitType("P");
		WindowsUtil.getInstance().goVisitAddSecondActivity(signIn(ME), plan);
		VisitAddSecondActivity visit = next(VisitAddSecondActivity.class);
		visit.findViewById(R.id.add_btn).performClick();
		LabelPoiSelectActivity picker = next(LabelPoiSelectActivity.class);
		ListView list = shows(picker, R.id.labelpoi_listview, 3);

		((EditText) picker.findViewById(R.id.contact_search)).setText("仓库");
		// The search narrows the list to the two warehouse points, and both are then tapped.
		list = shows(picker, R.id.labelpoi_listview, 2);
		tapRow(list, 0);
		tapRow(list, 1);
		idleFor(10);
		assertEquals("选择标注点(2)", text(picker, R.id.titleText));
		((EditText) picker.findViewById(R.id.contact_search)).setText("北门");
		list = shows(picker, R.id.labelpoi_listview, 1);
		// The new search dropped both earlier picks, so picking its one row leaves the counter at
		// 1 rather than 3.
		tapRow(list, 0);
		idleFor(10);
		assertEquals("选择标注点(1)", text(picker, R.id.titleText));

		picker.findViewById(R.id.history).performClick();
		// The result holds only the one point picked last, which the test identifies by its server
		// id.
		List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("selectData");
		assertEquals(north.getLong("id"), (long) ((LabelPoiVO) picked.get(0)).getServerId());
		handBack(picker, visit); // the picker's picks are cleared as it closes; the plan keeps its own
		// The plan lists the one returned point after the picker's own picks are cleared.
		assertEquals(1, ((ListView) visit.findViewById(R.id.poi_customer_listview)).getCount());
	}
}
