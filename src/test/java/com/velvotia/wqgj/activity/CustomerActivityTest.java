/*
 * Exercises the customer screens against customers seeded on the server. It covers the paged own
 * list, the shared list and the name search, and adding a customer from the title menu with a
 * position fix, area, phone and cropped photo. It also covers viewing visits and shares whether or
 * not the list kept the customer, editing, marking at the current fix, and sharing with a
 * colleague. Text fields are checked on the server after StubServer.unb64, and several steps also
 * check the local CustomerService or CustomerShareRecordService store.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvotia.wqgj.service.CustomerService;
import com.velvotia.wqgj.service.CustomerShareRecordService;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.CustomerShareRecordVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CustomerApi;
import stubserver.StubServer;

public class CustomerActivityTest extends CustomerTestCase {

	@Test
	public void browsesMyCustomersByPageAndNameAndTheOnesSharedWithMe() throws Exception {
		CustomerActivity screen = openCustomers();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The title counts 11 customers while a page shows 10, which gives the two pages reported
		// below.
		assertEquals("客户管理(11)", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
		assertEquals(10, list.getCount());
		assertEquals("华联超市", text(list, 0, R.id.name));
		assertEquals(" 共2页", ((TextView) screen.findViewById(R.id.pageCounts)).getText().toString());
		// findCustomerAll on the local store is expected to give 10, not the 11 of the title.
		assertEquals(10, new CustomerService(screen).findCustomerAll());

		screen.findViewById(R.id.forward).performClick();
		// settled lets the page load finish before the page label and first row are read.
		settled();
		assertEquals("第2页", ((TextView) screen.findViewById(R.id.page)).getText().toString());
		assertEquals("万达广场", text(list, 0, R.id.name));

		// the shared list starts at its first page, whatever page the own list was on
		screen.findViewById(R.id.other_btn).performClick();
		settled();
		// The title switches to the shared list's own count, 1.
		assertEquals("下属客户(1)", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
		assertEquals("第1页", ((TextView) screen.findViewById(R.id.page)).getText().toString());
		assertEquals("物美超市", text(list, 0, R.id.name));

		screen.findViewById(R.id.my_btn).performClick();
		settled();
		((EditText) screen.findViewById(R.id.search)).setText("超市");
		// The search runs on the own list, restored by my_btn, and matches two names.
		screen.findViewById(R.id.search_btn).performClick();
		settled();
		assertEquals(2, list.getCount());
		assertEquals("永辉超市", text(list, 1, R.id.name));
	}

	@Test
	public void aCustomerSentWithoutATrackModeIsListedWithTheOnesAfterIt() throws Exception {
		// Removing trackMode from customer 110 on the server checks that the row is still listed
		// at index 1 of a full first page, not dropped.
		server.find("customers", "id", 110).remove("trackMode");
		ListView list = (ListView) openCustomers().findViewById(R.id.listview);
		assertEquals(10, list.getCount());
		assertEquals("新华书店", text(list, 1, R.id.name));
	}

	/** Opens the new-customer form from the list's title menu, once it has a position. */
	private CustomerAddActivity addForm(CustomerActivity screen) throws Exception {
		screen.findViewById(R.id.titleMore).performClick();
		popup().findViewById(R.id.add_layout).performClick();
		return located(CustomerAddActivity.class);
	}

	/** Fills a new customer's name, phone and trade and picks its area, 广东省深圳市南山区. */
	private void fill(CustomerAddActivity add) throws Exception {
		((EditText) add.findViewById(R.id.name)).setText("科技园便利店");
		((EditText) add.findViewById(R.id.tel_code)).setText("0755");
		((EditText) add.findViewById(R.id.tel)).setText("26660000");
		((EditText) add.findViewById(R.id.industry)).setText("零售");
		add.findViewById(R.id.area).performClick();
		CitySelectActivity picker = next(CitySelectActivity.class);
		pick(picker, "广东省", "深圳市", "南山区");
		handBack(picker, add);
	}

	/** Takes an album photo, cropped, as the customer's picture. */
	private void topImage(CustomerAddActivity add) {
		add.findViewById(R.id.top_img).performClick();
		// Item 0 of the picture dialog chooses the album. The album request is answered with a
		// content URI and the crop request with a 100 by 100 bitmap in the data extra, in the
		// order the form starts them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(app).getNextStartedActivity();
		shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
	}

	@Test
	@Config(shadows = Place.class)
	public void addsACustomerAtTheMappedAddressWithAreaAndPhotoAndListsIt() throws Exception {
		// With the Place shadow installed, the form's address field is filled with Place.STREET
		// once a fix is set.
		fixAt(22.54, 113.95);
		CustomerActivity screen = openCustomers();
		CustomerAddActivity add = addForm(screen);
		assertEquals(Place.STREET, ((EditText) add.findViewById(R.id.address)).getText().toString());

		// Submitting with no name is refused with a toast before anything is sent.
		add.findViewById(R.id.submit).performClick();
		assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());

		fill(add);
		assertEquals("广东省深圳市南山区", ((EditText) add.findViewById(R.id.area)).getText().toString());

		topImage(add);

		add.findViewById(R.id.submit).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE); // not marked at the current position
		answer(DialogInterface.BUTTON_NEGATIVE); // no contact now
		assertTrue(add.isFinishing());
		// The row is found by namePinyin, derived from the name, and lat stays 0 because the
		// customer was not marked at the current position.
		JSONObject row = server.find("customers", "namePinyin", "kejiyuanbianlidian");
		assertEquals("南山区", StubServer.unb64(row.getString("county")));
		assertEquals("0755-26660000", StubServer.unb64(row.getString("telphone")));
		assertEquals(0, row.getDouble("lat"), 0);
		assertTrue(row.getString("topImg").length() > 0);

		// Back on the list, the new customer comes first and the title count rises from 11 to 12.
		back(screen);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals("客户管理(12)", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
		assertEquals("科技园便利店", text(list, 0, R.id.name));
	}

	@Test
	@Config(shadows = Place.class)
	public void aPhotoChosenBeforeARefusedSaveIsSentWithTheNextSave() throws Exception {
		fixAt(22.54, 113.95);
		CustomerActivity screen = openCustomers();
		CustomerAddActivity add = addForm(screen);
		fill(add);
		topImage(add);

		// The first save is made to fail by replacing the saveCustom handler, and
		// CustomerApi.register puts the normal handlers back before the second save.
		server.on("/custom/saveCustom", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				return StubServer.fail("系统繁忙");
			}
		});
		add.findViewById(R.id.submit).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE); // not marked at the current position

		CustomerApi.register(server);
		add.findViewById(R.id.submit).performClick();
		// The second save asks the position question again, so both dialogs are answered as in the
		// add test.
		answer(DialogInterface.BUTTON_NEGATIVE);
		answer(DialogInterface.BUTTON_NEGATIVE); // no contact now
		// The photo picked before the refused save is still sent, as the non-empty topImg on the
		// saved row shows.
		assertTrue(server.find("customers", "namePinyin", "kejiyuanbianlidian").getString("topImg").length() > 0);
	}

	@Test
	public void showsACustomerWithItsVisitAndShareRecordsFromTheListOrElseFromTheServer() throws Exception {
		CustomerActivity screen = openCustomers();
		CustomerDetailedActivity detail = detail(this, screen, 0);
		assertEquals("华联超市", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("北京市北京市朝阳区", ((TextView) detail.findViewById(R.id.city)).getText().toString());
		detail.findViewById(R.id.callrecord_btn).performClick();
		ListView visits = (ListView) detail.findViewById(R.id.visitListview);
		assertEquals("张三 拜访 王经理", text(visits, 0, R.id.name_text));
		assertEquals("洽谈新品进场", text(visits, 0, R.id.content_text));
		assertEquals("分享给：李四", text((ListView) detail.findViewById(R.id.shareListview), 0, R.id.name_text));

		// a customer the list did not keep (as a notice opens it) is fetched, kept, and can be edited
		WindowsUtil.getInstance().goCustomerDetailedActivity(screen, 112L);
		// settled waits for the fetch before the detail fields are read.
		CustomerDetailedActivity shared = settled(next(CustomerDetailedActivity.class));
		assertEquals("物美超市", ((TextView) shared.findViewById(R.id.name)).getText().toString());
		assertEquals("分享给：张三", text((ListView) shared.findViewById(R.id.shareListview), 0, R.id.name_text));
		shared.findViewById(R.id.edit_btn).performClick();
		// The edit form opens filled from the fetched customer, which shows that it was kept.
		assertEquals("物美超市", ((EditText) next(CustomerAddActivity.class).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void editsACustomerAndTheDetailAndListShowTheChange() throws Exception {
		CustomerActivity screen = openCustomers();
		CustomerDetailedActivity detail = detail(this, screen, 0);
		detail.findViewById(R.id.edit_btn).performClick();
		CustomerAddActivity edit = next(CustomerAddActivity.class);
		assertEquals("010", ((EditText) edit.findViewById(R.id.tel_code)).getText().toString());
		assertEquals("66000011", ((EditText) edit.findViewById(R.id.tel)).getText().toString());
		((EditText) edit.findViewById(R.id.name)).setText("华联超市旗舰店");
		((Spinner) edit.findViewById(R.id.level)).setSelection(1);
		// idleFor(10) lets the spinner selection take effect before submitting, so position 1 is
		// saved as the level 重要.
		idleFor(10);
		edit.findViewById(R.id.submit).performClick();
		settled();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = server.find("customers", "id", 111);
		assertEquals("华联超市旗舰店", StubServer.unb64(row.getString("name")));
		// namePinyin is recomputed from the new name rather than kept from the old one.
		assertEquals("hualianchaoshiqijiandian", row.getString("namePinyin"));
		assertEquals("重要", StubServer.unb64(row.getString("level")));

		// Each screen is left with its titleBack and the one below is resumed with back, so the
		// detail and then the list show the new name without being reopened.
		edit.findViewById(R.id.titleBack).performClick();
		back(detail);
		assertEquals("华联超市旗舰店", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		detail.findViewById(R.id.titleBack).performClick();
		back(screen);
		assertEquals("华联超市旗舰店", text((ListView) screen.findViewById(R.id.listview), 0, R.id.name));
	}

	@Test
	public void marksACustomerAtTheCurrentFix() throws Exception {
		// fixAt sets the current position that the mark writes to both the server row and the
		// local copy.
		fixAt(39.95, 116.40);
		CustomerActivity screen = openCustomers();
		final CustomerDetailedActivity detail = detail(this, screen, 1);
		assertEquals("新华书店", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		detail.findViewById(R.id.mark_btn).performClick();
		// The positive answer confirms the marking, whose outcome arrives later as a toast, so the
		// test waits for it.
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForToast("标注成功");
		JSONObject row = server.find("customers", "id", 110);
		assertEquals(39.95, row.getDouble("lat"), 1e-9);
		assertEquals(116.40, row.getDouble("lng"), 1e-9);
		assertEquals(39.95, new CustomerService(detail).findCustomerByID(110L).getLat(), 1e-9);
	}

	@Test
	public void sharesACustomerWithAColleaguePickedFromTheContacts() throws Exception {
		CustomerActivity screen = openCustomers();
		CustomerDetailedActivity detail = detail(this, screen, 1);
		detail.findViewById(R.id.share_btn).performClick();
		// pick walks the contact picker started by the share button through 销售部 to 李四, and the
		// positive answer then confirms the share.
		pick(detail, "销售部", "李四");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		JSONArray shares = server.find("customers", "id", 110).getJSONArray("cuservo");
		// The share is stored on the server under cuservo with userId 2, and the local record
		// keeps the same user and the server's share id, which ties the two copies together.
		assertEquals(2, shares.getJSONObject(0).getLong("userId"));
		CustomerShareRecordVO kept = new CustomerShareRecordService(detail).findCustomerShareRecordByServerID(110L).get(0);
		assertEquals(2, kept.getUser_id());
		assertEquals(shares.getJSONObject(0).getLong("id"), kept.getServer_id());
	}
}
