/*
 * Walks the region picker opened from the customer form. Choosing a province and then a city
 * narrows the list, and the titleLeft button climbs back one layer per press. A full three-level
 * pick is handed back to the form as area and county text.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.tools.DataBaseUtil;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.concurrent.Callable;

import org.junit.Test;

public class CitySelectActivityTest extends CustomerTestCase {

	@Test
	public void picksProvinceCityAndDistrictFromTheRegionsPutInPlaceAtStart() throws Exception {
		TabActivity main = signIn("13800000001");
		// checkDataBase confirms the region database was put in place at sign-in, before the
		// picker reads from it.
		assertTrue(new DataBaseUtil(app).checkDataBase());

		// the customer form as the map screen opens it
		WindowsUtil.getInstance().goCustomerAddActivity(main, "add", 0L, "北京市海淀区中关村大街1号", 116.31, 39.98);
		CustomerAddActivity add = next(CustomerAddActivity.class);
		add.findViewById(R.id.area).performClick();
		CitySelectActivity picker = next(CitySelectActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.city_listview);
		TextView path = (TextView) picker.findViewById(R.id.currentCity_text);
		pick(picker, "广东省");
		pick(picker, "深圳市");
		assertEquals("广东省->深圳市", path.getText().toString());
		assertEquals(3, list.getCount());

		// back climbs one layer at a time
		picker.findViewById(R.id.titleLeft).performClick();
		picker.findViewById(R.id.titleLeft).performClick();
		shows(list, "浙江省");
		assertEquals("所选地区", path.getText().toString());
		assertEquals(5, list.getCount());

		pick(picker, "北京市", "北京市", "海淀区");
		handBack(picker, add);
		assertEquals("北京市北京市海淀区", ((EditText) add.findViewById(R.id.area)).getText().toString());
		assertEquals("海淀区", ((EditText) add.findViewById(R.id.county)).getText().toString());
	}

	private static void shows(final ListView list, final String name) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// row(list, name) gives a negative index until a row with that name is shown.
				return row(list, name) >= 0;
			}
		});
	}
}
