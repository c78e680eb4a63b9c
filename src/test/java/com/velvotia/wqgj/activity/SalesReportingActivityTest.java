package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.service.ProductService;
import com.velvotia.wqgj.tools.NumberDialog;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class SalesReportingActivityTest extends OrderTestCase {

	private SalesReportingActivity form(SalesReportingMainActivity main) throws Exception {
		main.findViewById(R.id.report_btn).performClick();
		SalesReportingActivity report = next(SalesReportingActivity.class);
		report.findViewById(R.id.custom_text).performClick();
		CustomerSelectActivity customers = settled(next(CustomerSelectActivity.class));
		tapItem((ListView) customers.findViewById(R.id.listview), 1);
		handBack(customers, report);
		date(report, R.id.delivery_time_text, 2024, 6, 8);
		((EditText) report.findViewById(R.id.remarkEdit)).setText("周末促销");
		return report;
	}

	@Test
	public void reportsSalesWhichThenWaitForConfirmation() throws Exception {
		SalesReportingMainActivity main = open("13800000001", "group_tab", "SALES_REPORTING", SalesReportingMainActivity.class);
		SalesReportingActivity report = form(main);
		product(report, R.id.product_select_layout, "食品", "苏打饼干", "6");
		assertEquals("苏打饼干", text(row((ListView) report.findViewById(R.id.listview), 0), R.id.name_text));
		report.findViewById(R.id.submit).performClick();
		settled(report);
		assertEquals("销量上报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());

		JSONObject sell = server.find("sells", "customId", 110);
		assertEquals("D", sell.getString("passStatus"));
		assertEquals("2024-06-08 00:00:00", sell.getString("sellDate"));
		assertEquals("周末促销", StubServer.unb64(sell.getString("remark")));
		JSONObject line = sell.getJSONArray("products").getJSONObject(0);
		assertEquals(6, line.getInt("amount"));
		assertEquals("200g", StubServer.unb64(line.getString("productModel")));
		main.findViewById(R.id.pending_btn).performClick();
		SalesReportingHistoryActivity pending = settled(next(SalesReportingHistoryActivity.class));
		assertEquals("新华书店(2024-06-08 00:00:00)", text(row((ListView) pending.findViewById(R.id.listview), 0), R.id.name_text));
	}

	@Test
	public void anEmptyCountChangesNothingAndAReportWithoutProductsStaysOnTheForm() throws Exception {
		SalesReportingMainActivity main = open("13800000001", "group_tab", "SALES_REPORTING", SalesReportingMainActivity.class);
		SalesReportingActivity report = form(main);
		report.findViewById(R.id.product_select_layout).performClick();
		SalesProductSelectActivity picker = next(SalesProductSelectActivity.class);
		final ListView list = (ListView) picker.findViewById(R.id.city_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) > 0; // the catalogue loads on a worker
			}
		});
		row(list, 0).findViewById(R.id.number).performClick();
		NumberDialog dialog = (NumberDialog) ShadowDialog.getLatestDialog();
		dialog.dialog_number.setText("");
		// The steppers count an empty field as 0.
		dialog.findViewById(R.id.dialog_minus).performClick();
		assertEquals("", dialog.dialog_number.getText().toString());
		dialog.findViewById(R.id.dialog_plus).performClick();
		assertEquals("1", dialog.dialog_number.getText().toString());
		dialog.dialog_number.setText("");
		dialog.determine_btn.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("0", text(row(list, 0), R.id.number_txt));
		picker.findViewById(R.id.titleFinish).performClick();
		handBack(picker, report);

		int toasts = ShadowToast.shownToastCount();
		report.findViewById(R.id.submit).performClick();
		settled(report);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
		assertEquals(2, server.table("sells").length());
	}

	@Test
	public void theProductPickerStillClosesWhenItsCatalogueFailsToLoad() throws Exception {
		SalesReportingMainActivity main = open("13800000001", "group_tab", "SALES_REPORTING", SalesReportingMainActivity.class);
		main.findViewById(R.id.report_btn).performClick();
		SalesReportingActivity report = next(SalesReportingActivity.class);
		new ProductService(report).deleteAllProduct();
		server.on("/product/jiazai", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("系统繁忙");
			}
		});
		report.findViewById(R.id.product_select_layout).performClick();
		SalesProductSelectActivity picker = settled(next(SalesProductSelectActivity.class));
		picker.findViewById(R.id.titleLeft).performClick();
		assertTrue(picker.isFinishing());
	}
}
