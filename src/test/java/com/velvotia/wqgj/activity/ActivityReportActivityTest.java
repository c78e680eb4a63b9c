package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ActivityReportActivityTest extends ReportTestCase {

	@Test
	public void reportsAPromotionActivityWithItsProductsParticipantsAndPhoto() throws Exception {
		ActivityReportActivity report = promotion();
		product(report, R.id.activityAmount, "饮料", "矿泉水550ml", 2);
		product(report, R.id.activitySales, "饮料", "绿茶500ml", 1);
		GridView photos = (GridView) report.findViewById(R.id.gridView);
		// Clicking position 0 of the photo grid opens the source popup, and the album choice then
		// feeds album(report).
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		popup().findViewById(R.id.pop_photo_albums).performClick();
		album(report);

		// The first save is refused with a toast because no participant is picked yet. The second
		// save, after picking 李四, goes through.
		report.findViewById(R.id.titleAdd).performClick();
		assertEquals("请填写活动参与人", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.searchView).performClick();
		pick(report, "销售部", "李四");
		report.findViewById(R.id.titleAdd).performClick();
		settled(report);
		// After saving, the report moves on to the promotion history with user_id 1.
		assertEquals(1L, next(PromotionHistoryActivity.class).getIntent().getLongExtra("user_id", 0));

		JSONObject kept = server.table("promotions").getJSONObject(0);
		assertEquals(1, kept.getLong("userId"));
		assertEquals("朝阳大悦城一层中庭", StubServer.unb64(kept.getString("activityAddress")));
		assertEquals(PLACE, StubServer.unb64(kept.getString("address")));
		assertEquals(30, kept.getInt("partakeCount"));
		assertEquals("桌", StubServer.unb64(kept.getString("partakeCountUnit")));
		assertEquals("李四", StubServer.unb64(kept.getString("partakeUsers")));
		// uses holds the single used pick, 矿泉水550ml as productId 1 with number 2, and sells holds
		// 绿茶500ml as productId 2.
		JSONArray uses = kept.getJSONArray("uses"), sells = kept.getJSONArray("sells");
		assertEquals(1, uses.length());
		assertEquals(1, uses.getJSONObject(0).getLong("productId"));
		assertEquals(2, uses.getJSONObject(0).getInt("number"));
		assertEquals("矿泉水550ml", StubServer.unb64(uses.getJSONObject(0).getString("name")));
		assertEquals(2, sells.getJSONObject(0).getLong("productId"));
		assertEquals(1, kept.getJSONArray("photos").length());
	}
}
