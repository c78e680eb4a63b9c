/*
 * Opens the map picker for each form type and checks how the fix and its address pass to the form
 * it starts. Every type receives the same address, lng and lat extras and then closes the picker.
 * The other tests check that the go button stays disabled when there is no address for the fix, or
 * no fix at all. map waits for either outcome before any test checks the screen.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LocatemapActivityTest extends AppTestCase {

	/** Opens the map picker for a form type and waits until its fix has been looked at. */
	private LocatemapActivity map(Activity caller, String type) throws Exception {
		WindowsUtil.getInstance().goLocatemapActivity(caller, type);
		final LocatemapActivity map = next(LocatemapActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The go button is enabled only once a fix and its address are shown. When there
				// is no fix or no address, the test instead waits for the latest dialog to close.
				return map.findViewById(R.id.goBtn).isEnabled() || !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return map;
	}

	@Test
	@Config(shadows = AppTestCase.Place.class)
	public void theFixAndItsAddressGoToTheFormOfEachType() throws Exception {
		fixAt(39.915, 116.465);
		TabActivity main = signIn(PoiTestCase.ME);
		Object[][] forms = { { Global.LOCATE_MAP_DAILYLOG_TYPE, DailylogaddActivity.class },
				{ Global.LOCATE_MAP_ACTIVITYUPLOAD_TYPE, ActivityReportActivity.class },
				{ Global.LOCATE_MAP_ATTENDANCE_TYPE, AttendanceActivity.class },
				{ Global.LOCATE_MAP_WORKLOG_TYPE, WorkReportedAddActivity.class },
				{ Global.LOCATE_MAP_INFOMATION_TYPE, InformationcollectionAdd2Activity.class },
				{ Global.LOCATE_MAP_NEWCUSTOM_TYPE, CustomerAddActivity.class }, { Global.LOCATE_MAP_POI_TYPE, LabelPoiActivity.class },
				{ Global.LOCATE_MAP_NEWSHOPS_TYPE, StoreManageAddActivity.class } };
		// The same picker is opened once per form type, from the same signed-in main screen.
		for (Object[] form : forms) {
			LocatemapActivity map = map(main, (String) form[0]);
			assertEquals(Place.STREET, ((TextView) map.findViewById(R.id.addressView)).getText().toString());
			BaiduMap shown = ((MapView) map.findViewById(R.id.bmapView)).getMap();
			assertEquals(39.915, shown.getCenter().latitude, 1e-9);
			// The center and the location marker both come from the fix set above.
			assertEquals(116.465, shown.getLocationData().longitude, 1e-9);

			map.findViewById(R.id.goBtn).performClick();
			Intent to = shadowOf(app).getNextStartedActivity();
			assertEquals(((Class<?>) form[1]).getName(), to.getComponent().getClassName());
			Bundle extras = to.getExtras();
			assertEquals(Place.STREET, extras.getString("address"));
			// The extras are read as Number so that the check does not depend on which numeric
			// type the picker stored.
			assertEquals(116.465, ((Number) extras.get("lng")).doubleValue(), 1e-9);
			assertEquals(39.915, ((Number) extras.get("lat")).doubleValue(), 1e-9);
			// Passing the fix on also finishes the picker.
			assertTrue(map.isFinishing());
		}
	}

	@Test
	public void withNoAddressForTheFixGoStaysOff() throws Exception {
		fixAt(39.915, 116.465);
		LocatemapActivity map = map(signIn(PoiTestCase.ME), Global.LOCATE_MAP_POI_TYPE);
		assertFalse(map.findViewById(R.id.goBtn).isEnabled());
		// With a fix but no address, the address label stays empty and go stays disabled.
		assertEquals("", ((TextView) map.findViewById(R.id.addressView)).getText().toString());
	}

	@Test
	public void withNoFixGoStaysOff() throws Exception {
		// No fix was set in this test, so the picker shows the toast for a missing position.
		LocatemapActivity map = map(signIn(PoiTestCase.ME), Global.LOCATE_MAP_ATTENDANCE_TYPE);
		assertEquals("没获取到位置", ShadowToast.getTextOfLatestToast());
		assertFalse(map.findViewById(R.id.goBtn).isEnabled());
	}
}
