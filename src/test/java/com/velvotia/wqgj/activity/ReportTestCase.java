/*
 * Sets the device's place and GPS fix before each report test, then offers helpers that drive the
 * report screens by clicks, as a user would. write and promotion fill the work report and
 * promotion forms, products opens the product picker and narrows it through its two filter
 * dialogs, and product adds units of the first row and returns to the caller. choose is the step
 * both filters share: it clicks a button, takes the latest dialog and taps the entry whose text
 * matches. Each helper expects the screen it is given to be the one in front.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.tools.ProductListDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Work reports, promotion reports and tasks: the report screen and the product picker. The device
 * stands at PLACE.
 */
@Config(shadows = AppTestCase.Place.class)
public abstract class ReportTestCase extends AppTestCase {
	/**
	 * Used both as the shadow's address and as the text write expects in the address field, so one
	 * value keeps the two in step.
	 */
	static final String PLACE = "北京市朝阳区建国路88号";

	@Before
	public void placeDevice() {
		// Place.address is static and outlives a test, so it is reset here before every test,
		// together with the coordinate fix.
		Place.address = PLACE;
		fixAt(39.915, 116.465);
	}

	/** Dates a report on the stand-in in the month this many months from now (0: this month), on a day and time "dd HH:mm:ss". */
	protected void dated(long report, int months, String dayTime) throws Exception {
		// Keeps the first eight characters of month(months) and appends dayTime, so the stored
		// createdate is that prefix followed by the day and time.
		server.find("worklogs", "id", report).put("createdate", month(months).substring(0, 8) + dayTime);
	}

	/** From the main screen to the add screen, with title, content, a reviewer and a photo filled. */
	protected WorkReportedAddActivity write(WorkReportedMainActivity main, String title) throws Exception {
		main.findViewById(R.id.report_btn).performClick();
		// The add screen must already show PLACE in its address field, which checks that the form
		// took the place set in placeDevice.
		WorkReportedAddActivity add = located(WorkReportedAddActivity.class);
		assertEquals(PLACE, ((TextView) add.findViewById(R.id.address)).getText().toString());
		((EditText) add.findViewById(R.id.title)).setText(title);
		((EditText) add.findViewById(R.id.content)).setText("拜访朝阳区客户3家");
		// Opens the reviewer chooser; pick selects an entry by its shown name, and the next
		// assertion checks that the form copied it back.
		add.findViewById(R.id.handler_layout).performClick();
		pick(add, "王五");
		assertEquals("王五", ((TextView) add.findViewById(R.id.handler_name)).getText().toString());
		GridView photos = (GridView) add.findViewById(R.id.gridView);
		// Tapping cell 0 opens the photo popup; after the album option and album, the adapter must
		// report two cells.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		popup().findViewById(R.id.pop_photo_albums).performClick();
		album(add);
		assertEquals(2, photos.getAdapter().getCount());
		return add;
	}

	/** 张三's new promotion report: its form at the device's place, for 30 (桌) at 朝阳大悦城一层中庭. */
	protected ActivityReportActivity promotion() throws Exception {
		// Signs in with this number, opens the group tab and taps the tile with this key,
		// expecting a PromotionMainActivity.
		PromotionMainActivity menu = open("13800000001", "group_tab", "MY_ACTUPLOAD", PromotionMainActivity.class);
		menu.findViewById(R.id.new_upload_btn).performClick();
		ActivityReportActivity report = located(ActivityReportActivity.class);
		((EditText) report.findViewById(R.id.activityAddress)).setText("朝阳大悦城一层中庭");
		((EditText) report.findViewById(R.id.activityNumber)).setText("30");
		report.findViewById(R.id.unitView).performClick();
		// Chooses item 1 of the unit dialog that unitView opens.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		return report;
	}

	/** The product picker a view of the caller opens, once loaded, showing the products of this type and name. */
	protected SalesProductSelectActivity products(Activity caller, int view, String type, String name) throws Exception {
		caller.findViewById(view).performClick();
		final SalesProductSelectActivity picker = next(SalesProductSelectActivity.class);
		// A non-null adapter on the list is the sign that the catalogue has loaded; the 100 ms
		// idle then lets pending main-thread work run before the filter dialogs read the data.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) picker.findViewById(R.id.city_listview)).getAdapter() != null;
			}
		});
		idleFor(100);
		// The type filter is applied first and the name filter second, so the name is chosen
		// within that type.
		choose(R.id.typeBtn, picker, type);
		choose(R.id.nameBtn, picker, name);
		return picker;
	}

	/** In the product picker a view of the caller opens, picks a product by type and name and adds count of it. */
	protected void product(Activity caller, int view, String type, String name, int count) throws Exception {
		SalesProductSelectActivity picker = products(caller, view, type, name);
		ListView list = (ListView) picker.findViewById(R.id.city_listview);
		// Row 0 must be the named product, because plus is tapped on row 0 only.
		assertEquals(name, text(row(list, 0), R.id.name));
		// Each pass adds one unit, so a count of 0 adds none.
		for (int n = 0; n < count; n++) {
			row(list, 0).findViewById(R.id.plus).performClick();
		}
		// titleFinish closes the picker, and handBack passes its result to the caller.
		picker.findViewById(R.id.titleFinish).performClick();
		handBack(picker, caller);
	}

	/** Taps a value in the list dialog a filter button opens. */
	protected static void choose(int button, Activity screen, String value) {
		screen.findViewById(button).performClick();
		ProductListDialog dialog = (ProductListDialog) ShadowDialog.getLatestDialog();
		// The value must be one of dialog.data; its index there serves as both the adapter
		// position and the item id of the tap.
		int i = Arrays.asList(dialog.data).indexOf(value);
		dialog.listView.performItemClick(dialog.listView.getAdapter().getView(i, null, dialog.listView), i, i);
	}
}
