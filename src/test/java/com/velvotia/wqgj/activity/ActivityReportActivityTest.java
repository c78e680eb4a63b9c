package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvotia.wqgj.tools.ProductListDialog;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ActivityReportActivityTest extends ReportTestCase {

	/** In the product picker a button opens, picks a product by type and name and adds count of it. */
	private void product(ActivityReportActivity report, int button, String type, String name, int count) throws Exception {
		report.findViewById(button).performClick();
		final SalesProductSelectActivity picker = next(SalesProductSelectActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) picker.findViewById(R.id.city_listview)).getAdapter() != null;
			}
		});
		idleFor(100);
		choose(picker, R.id.typeBtn, type);
		choose(picker, R.id.nameBtn, name);
		ListView list = (ListView) picker.findViewById(R.id.city_listview);
		assertEquals(name, text(row(list, 0), R.id.name));
		for (int n = 0; n < count; n++) {
			row(list, 0).findViewById(R.id.plus).performClick();
		}
		picker.findViewById(R.id.titleFinish).performClick();
		handBack(picker, report);
	}

	private static void choose(SalesProductSelectActivity picker, int button, String value) {
		picker.findViewById(button).performClick();
		ProductListDialog dialog = (ProductListDialog) ShadowDialog.getLatestDialog();
		int i = java.util.Arrays.asList(dialog.data).indexOf(value);
		dialog.listView.performItemClick(dialog.listView.getAdapter().getView(i, null, dialog.listView), i, i);
	}

	@Test
	public void reportsAPromotionActivityWithItsProductsParticipantsAndPhoto() throws Exception {
		PromotionMainActivity menu = open("13800000001", "group_tab", "MY_ACTUPLOAD", PromotionMainActivity.class);
		menu.findViewById(R.id.new_upload_btn).performClick();
		ActivityReportActivity report = located(ActivityReportActivity.class);
		((EditText) report.findViewById(R.id.activityAddress)).setText("朝阳大悦城一层中庭");
		((EditText) report.findViewById(R.id.activityNumber)).setText("30");
		report.findViewById(R.id.unitView).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		product(report, R.id.activityAmount, "饮料", "矿泉水550ml", 2);
		product(report, R.id.activitySales, "饮料", "绿茶500ml", 1);
		GridView photos = (GridView) report.findViewById(R.id.gridView);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		popup().findViewById(R.id.pop_photo_albums).performClick();
		album(report);

		report.findViewById(R.id.titleAdd).performClick();
		assertEquals("请填写活动参与人", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.searchView).performClick();
		pick(report, "销售部", "李四");
		report.findViewById(R.id.titleAdd).performClick();
		settled(report);
		assertEquals(1L, next(PromotionHistoryActivity.class).getIntent().getLongExtra("user_id", 0));

		JSONObject kept = server.table("promotions").getJSONObject(0);
		assertEquals(1, kept.getLong("userId"));
		assertEquals("朝阳大悦城一层中庭", StubServer.unb64(kept.getString("activityAddress")));
		assertEquals(PLACE, StubServer.unb64(kept.getString("address")));
		assertEquals(30, kept.getInt("partakeCount"));
		assertEquals("桌", StubServer.unb64(kept.getString("partakeCountUnit")));
		assertEquals("李四", StubServer.unb64(kept.getString("partakeUsers")));
		JSONArray uses = kept.getJSONArray("uses"), sells = kept.getJSONArray("sells");
		assertEquals(1, uses.length());
		assertEquals(1, uses.getJSONObject(0).getLong("productId"));
		assertEquals(2, uses.getJSONObject(0).getInt("number"));
		assertEquals("矿泉水550ml", StubServer.unb64(uses.getJSONObject(0).getString("name")));
		assertEquals(2, sells.getJSONObject(0).getLong("productId"));
		assertEquals(1, kept.getJSONArray("photos").length());
	}
}
