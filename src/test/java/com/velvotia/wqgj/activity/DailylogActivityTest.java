/*
 * Covers the patrol log hub and its add form. The hub's waiting-upload button counts the distinct
 * days of the signed-in user's logs kept on the phone. The add form takes a line and shop either
 * picked through the route screens or typed, requires at least one photo, and saves through
 * DailylogService, which the tests then query for today's logs. A refused save must not freeze the
 * values that a later successful save stores.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvotia.wqgj.service.DailylogService;
import com.velvotia.wqgj.vo.DailylogVO;
import com.velvotia.wqgj.vo.DailylogproductVO;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DailylogActivityTest extends DailylogTestCase {

	private static String waiting(DailylogActivity hub) {
		// The label is read from the hub's whole window.
		return text(hub.getWindow().getDecorView(), R.id.wait_upload_btn);
	}

	@Test
	public void theHubCountsTheDaysOfMyLogsWaitingForUpload() throws Exception {
		// Worked example: user 1 has two logs today and one on another day, and user 2 has one, so
		// the count is 2, since only user 1's logs count and each day counts once.
		log(1, today() + " 09:00:00", "东区>城东线", "东门超市", "包装");
		log(1, today() + " 10:00:00", "东区>城东线", "河畔便利店", "陈列");
		log(1, "2026-12-01 09:00:00", "西区>城西线", "西街商行", "活动");
		log(2, today() + " 09:30:00", "西区>城西线", "西街商行", "包装");
		DailylogActivity hub = open("13800000001", "group_tab", "MY_PATROL", DailylogActivity.class);
		assertEquals("待我上报(2)", waiting(hub));
	}

	@Test
	public void recordsAShopPatrolOnAPickedRouteWithAPhotoAndProducts() throws Exception {
		DailylogActivity hub = open("13800000001", "group_tab", "MY_PATROL", DailylogActivity.class);
		assertEquals("待我上报(0)", waiting(hub));
		hub.findViewById(R.id.new_upload_btn).performClick();
		DailylogaddActivity add = located(DailylogaddActivity.class);

		add.findViewById(R.id.search_shops_btn).performClick();
		MyRouteActivity routes = next(MyRouteActivity.class);
		// The route list loads asynchronously, so loaded waits for its rows before row 0 is
		// tapped.
		item(loaded((ListView) routes.findViewById(R.id.listview)), 0);
		MyRouteDetailedActivity shops = next(MyRouteDetailedActivity.class);
		item((ListView) shops.findViewById(R.id.listview), 0);
		// The shop choice returns through the route list to the form, so the two handBacks must
		// run in this order.
		handBack(shops, routes);
		handBack(routes, add);
		assertEquals("城东线", text(add.getWindow().getDecorView(), R.id.linenameView));
		((CheckBox) add.findViewById(R.id.bzButton)).setChecked(true);
		add.findViewById(R.id.submitBtn).performClick();
		// A work type alone is not enough, and the save is refused until a photo is attached.
		assertEquals("请至少填添加一张照片附件", ShadowToast.getTextOfLatestToast());

		GridView photos = (GridView) add.findViewById(R.id.gridView);
		// Tapping the first grid cell opens the photo source popup, and album(add) then supplies
		// the picture chosen from the album.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		popup().findViewById(R.id.pop_photo_albums).performClick();
		album(add);
		product(add, R.id.productLayout, "饮料", "矿泉水550ml", 3);
		((CheckBox) add.findViewById(R.id.chenlieButton)).setChecked(true);
		((EditText) add.findViewById(R.id.remarkText)).setText("端架已调整");
		add.findViewById(R.id.submitBtn).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		List<DailylogVO> logs = new DailylogService(app).getDailylog(1L, today());
		assertEquals(1, logs.size());
		DailylogVO log = logs.get(0);
		assertEquals("东区>城东线", log.getLineName()); // named as the weekly plan names the line
		assertEquals(1L, (long) log.getShopId());
		assertEquals("东门超市", log.getShopName());
		// The checked work types are joined with a comma, packing before display.
		assertEquals("包装,陈列", log.getWorkType());
		assertEquals("端架已调整", log.getOutherRemark());
		assertEquals(PLACE, log.getAddress());
		// The stored photo path points to a file that was actually written.
		assertTrue(new File(log.getPhotoPaths()).isFile());
		DailylogproductVO product = log.getProducts().get(0);
		assertEquals(1L, (long) product.getProductId());
		assertEquals(3, product.getProductCount());
		back(hub);
		// Today's new log is the only day waiting, so the count goes from 0 to 1.
		assertEquals("待我上报(1)", waiting(hub));
	}

	@Test
	public void aLineAndShopTypedAnewAfterARefusedSaveAreTheOnesSaved() throws Exception {
		DailylogActivity hub = open("13800000001", "group_tab", "MY_PATROL", DailylogActivity.class);
		hub.findViewById(R.id.new_upload_btn).performClick();
		DailylogaddActivity add = located(DailylogaddActivity.class);
		type(add, R.id.linenameView, "城南线");
		type(add, R.id.shopsnameView, "南门超市");
		((CheckBox) add.findViewById(R.id.bzButton)).setChecked(true);
		add.findViewById(R.id.submitBtn).performClick();
		assertEquals("请至少填添加一张照片附件", ShadowToast.getTextOfLatestToast());

		// These values replace the ones typed before the refused save, and the assertions below
		// require the later ones to be saved.
		type(add, R.id.linenameView, "城北线");
		type(add, R.id.shopsnameView, "北门超市");
		GridView photos = (GridView) add.findViewById(R.id.gridView);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		popup().findViewById(R.id.pop_photo_albums).performClick();
		album(add);
		add.findViewById(R.id.submitBtn).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		DailylogVO log = new DailylogService(app).getDailylog(1L, today()).get(0);
		assertEquals("城北线", log.getLineName());
		assertEquals("北门超市", log.getShopName());
	}
}
