/*
 * Opens an uploaded patrol day from the history page and checks its pages, then one of its shops.
 * Before the screens open, the test attaches a saved photo to the first shop of server day 1,
 * which makes that shop's photo grid hold exactly one item. page() reads a paged screen's views in
 * tab order, so indexes below name tabs: day page 0 holds the shop list, and shop pages 0, 1 and 2
 * hold the info, photos and goods.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

public class DailylogDayDetailActivityTest extends DailylogTestCase {

	@Test
	public void anUploadedDayShowsItsShopsAndRemarksAndOneShopsPhotosAndGoods() throws Exception {
		server.find("dailylogs", "id", 1).getJSONArray("shops").getJSONObject(0).getJSONArray("photos")
				.put(server.saveFile("photo.png", png()));
		open("13800000001", "group_tab", "MY_PATROL", DailylogActivity.class).findViewById(R.id.my_history_btn).performClick();
		// History is page 2 of the paged log screen, and loaded waits for its rows.
		ListView history = loaded((ListView) page(settled(next(DailylogpageActivity.class)), 2).findViewById(R.id.listview));
		row(history, 0).findViewById(R.id.itemLayout).performClick();
		DailylogDayDetailActivity day = settled(next(DailylogDayDetailActivity.class));
		assertEquals("2026年12月01日(星期二)巡店数据", text(page(day, 0), R.id.infoText));
		AdapterView<?> tabs = (AdapterView<?>) day.findViewById(R.id.tab_listview);
		ViewPager pager = (ViewPager) day.findViewById(R.id.viewpager);
		String shown = "";
		// Tabs 1 to 3 each switch the pager to a remark page. The loop records the tab label with
		// that page's remark, so the assertion checks the tab-to-page mapping and the text
		// together.
		for (int i = 1; i < 4; i++) {
			tabs.performItemClick(null, i, i);
			shown += tabs.getAdapter().getItem(i) + ":" + text(page(day, pager.getCurrentItem()), R.id.remarkText) + ";";
		}
		assertEquals("调整说明:明天先去城西线补货;收获总结:东门超市新品上架顺利;自省改进:路线安排要更紧凑;", shown);

		ListView shops = (ListView) page(day, 0).findViewById(R.id.listview);
		assertEquals("东门超市", text(row(shops, 0), R.id.shopNameText));
		assertEquals("东门路8号", text(row(shops, 0), R.id.addressText));
		row(shops, 0).findViewById(R.id.itemLayout).performClick();
		DailylogshopDetailActivity shop = next(DailylogshopDetailActivity.class);
		View info = page(shop, 0);
		assertEquals("巡店商铺：东门超市", text(info, R.id.shopNameText));
		assertEquals("所在线路：东区>城东线", text(info, R.id.lineNameText));
		assertEquals("完成事项：包装,陈列", text(info, R.id.workTypeText));
		assertEquals("其他事宜：端架已调整", text(info, R.id.remarkText));
		assertEquals(1, ((GridView) page(shop, 1).findViewById(R.id.photo_gridview)).getAdapter().getCount());
		// Row 1 of the goods list. The assertion joins type, name, model and count with spaces.
		View goods = row((ListView) page(shop, 2).findViewById(R.id.listview), 1);
		assertEquals("饮料 矿泉水550ml 550ml 12", text(goods, R.id.typeText) + " " + text(goods, R.id.nameText) + " "
				+ text(goods, R.id.modelText) + " " + text(goods, R.id.numberText));
	}
}
