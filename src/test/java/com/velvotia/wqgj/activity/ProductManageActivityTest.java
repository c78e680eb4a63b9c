/*
 * Checks the product catalogue screen: filtering by type and then by name, each row's model and
 * price text, and the page each detail loads. That page is either a bundled asset or a file under
 * the user's file-server address. The second test adds a product only after the screen has opened,
 * so it can only appear through the refresh button.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.velvotia.wqgj.setting.Setting;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.StubServer;

public class ProductManageActivityTest extends OrderTestCase {

	@Test
	public void filtersTheCatalogueByTypeAndNameAndShowsAProductsPage() throws Exception {
		ProductManageActivity screen = open("13800000001", "recommend_tab", "PRODUCT_MANAGE", ProductManageActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.city_listview);
		// The catalogue arrives after the screen opens, and until the adapter is set the list has
		// nothing to count.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		idleFor(100);
		assertEquals(3, count(list));
		choose(R.id.typeBtn, screen, "饮料");
		choose(R.id.nameBtn, screen, "绿茶500ml");
		assertEquals(1, count(list));
		assertEquals("500ml", text(row(list, 0), R.id.model));
		assertEquals("价格：3.5", text(row(list, 0), R.id.remark));

		row(list, 0).performClick();
		ProductDetailedActivity detail = next(ProductDetailedActivity.class);
		assertEquals("绿茶500ml", text(detail.getWindow().getDecorView(), R.id.name));
		// 绿茶500ml loads the bundled NULL.html rather than a server page. The next line reads the
		// asset's first byte to prove it ships and is not empty.
		assertEquals("file:///android_asset/NULL.html", shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());
		assertTrue(app.getAssets().open("NULL.html").read() > 0);
	}

	@Test
	public void refreshFetchesTheCatalogueAgainWithAProductsOwnPage() throws Exception {
		ProductManageActivity screen = open("13800000001", "recommend_tab", "PRODUCT_MANAGE", ProductManageActivity.class);
		// Copies product 3, so the new row shares its type and other fields. Only the id, name,
		// model, price and page path change.
		server.add("products", new JSONObject(server.find("products", "id", 3).toString()).put("id", 4).put("name", StubServer.b64("苏打饼干"))
				.put("model", StubServer.b64("400g")).put("price", 12.0).put("htmlPath", StubServer.b64("html/4.html")));
		screen.findViewById(R.id.titleRefresh).performClick();
		settled(screen);
		final ListView list = (ListView) screen.findViewById(R.id.city_listview);
		idleFor(100);
		choose(R.id.typeBtn, screen, "食品");
		choose(R.id.nameBtn, screen, "苏打饼干");
		// Two rows pass the 苏打饼干 filter, and the added product, priced 12.0, is row 1.
		assertEquals(2, count(list));
		row(list, 1).performClick();
		ProductDetailedActivity detail = next(ProductDetailedActivity.class);
		assertEquals("价格：12.0", text(detail.getWindow().getDecorView(), R.id.price));
		// The page URL is the file-server address with the product's htmlPath appended.
		assertEquals(Setting.getUser().getFileServerUri() + "html/4.html", shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
