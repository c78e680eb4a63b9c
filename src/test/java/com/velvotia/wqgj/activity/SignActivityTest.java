/*
 * Covers signing in and out at nearby points, starting from the shared nearbyPoints, sign and
 * signInThenOut helpers. Each test checks the screens, the app's local records and the server's
 * signs and visits tables together. Signing out at a marked point that has a related visit
 * finishes that visit and raises a tappable notice. At a customer with no visits, a dialog offers
 * to write a visit note instead.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.service.SignService;
import com.velvotia.wqgj.service.VisitPlanService;
import com.velvotia.wqgj.vo.PoiVO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignActivityTest extends VisitTestCase {

	/** Signs in, taps the sign tile near the seeded points and opens the nearby list of one kind. */
	private RoundPoiListActivity nearby(int button) throws Exception {
		RoundPoiActivity round = nearbyPoints();
		String found = text(round, R.id.number);
		// The count text must report exactly one nearby point before either kind's button is
		// tapped.
		assertTrue(found, found.contains("附近标注点 1 个"));
		round.findViewById(button).performClick();
		return next(RoundPoiListActivity.class);
	}

	@Test
	public void signInAndOutAtAMarkedPointFinishesItsVisitAndListsEveryonesSigns() throws Exception {
		// Another user's earlier sign at point 1 makes the sign screen count one record before
		// this user signs.
		server.add("signs", new JSONObject().put("userTopimg", "").put("userName", "李四").put("signInTime", "2026-01-05 09:00:00")
				.put("signOutTime", "2026-01-05 09:30:00").put("userId", 2).put("poiType", "P").put("poiId", 1));
		RoundPoiListActivity list = nearby(R.id.round_poi_btn);
		ListView rows = (ListView) list.findViewById(R.id.poi_listview);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("东门超市", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
		// Seeded visit 1 is tied to this point, hence one related visit.
		assertEquals("有1条相关拜访", ((TextView) row.findViewById(R.id.about_visit_text)).getText().toString());
		// The pending count is read before signing, so the later check can expect exactly one
		// fewer.
		int pending = new VisitPlanService(list).getVisitPendingCount();
		knownTone();

		SignActivity sign = sign(list, 0);
		assertEquals("共有1条签到记录", ((TextView) sign.findViewById(R.id.sign_num_text)).getText().toString());
		assertEquals("查看相关拜访(1)", ((TextView) sign.findViewById(R.id.visit_btn)).getText().toString());
		signInThenOut(sign);

		// userId 1 is the signed-in user's own row, distinct from the seeded record of userId 2.
		JSONObject mine = server.find("signs", "userId", 1);
		assertEquals(1, mine.getLong("poiId"));
		assertTrue(!mine.getString("signOutTime").isEmpty());
		// Visit status is kept as the string true or false, not as a boolean.
		assertEquals("true", server.find("visits", "id", 1).getString("status"));
		assertEquals("O", new SignService(sign).findSignByPoiId(1L).getStatus());
		assertEquals(pending - 1, new VisitPlanService(sign).getVisitPendingCount());
		ListView history = (ListView) sign.findViewById(R.id.sign_history_list);
		// There are two rows: the seeded sign and this user's new one. The signed-in user's own
		// record is listed first.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("张三", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.name_text)).getText().toString());
		// The latest popup window is the completion notice; its text counts the visits that the
		// sign-out finished.
		PopupWindow notice = shadowOf(app).getLatestPopupWindow();
		assertTrue(notice.isShowing());
		assertEquals("完成1条相关拜访，点击查看", ((TextView) notice.getContentView().findViewById(R.id.new_data_toast_message)).getText().toString());
	}

	@Test
	public void signOutAtACustomerWithoutVisitsOffersTheVisitNoteAndNoVisitNotice() throws Exception {
		RoundPoiListActivity list = nearby(R.id.round_customer_btn);
		// The customer's id is read from the list's first item rather than assumed, and it is used
		// to find both its sign and the note's extra.
		long customer = ((PoiVO) ((ListView) list.findViewById(R.id.poi_listview)).getAdapter().getItem(0)).getId();
		SignActivity sign = sign(list, 0);
		assertEquals("共有0条签到记录", ((TextView) sign.findViewById(R.id.sign_num_text)).getText().toString());
		signInThenOut(sign);

		JSONObject mine = server.find("signs", "poiId", customer);
		assertEquals("C", mine.getString("poiType"));
		assertTrue(!mine.getString("signOutTime").isEmpty());
		PopupWindow notice = shadowOf(app).getLatestPopupWindow();
		// With no related visit no notice is shown, and the popup may never have been created,
		// hence the null case.
		assertTrue(notice == null || !notice.isShowing());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("是否填写记录", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is advanced briefly before the started intent is read.
		idleFor(10);
		Intent note = shadowOf(app).getNextStartedActivity();
		assertEquals(VisitAddActivity.class.getName(), note.getComponent().getClassName());
		// The note screen receives the customer's id as a long extra named customerId.
		assertEquals(customer, note.getExtras().get("customerId"));
	}

	@Test
	public void signOutBeforeSignInIsRefused() throws Exception {
		SignActivity sign = sign(nearby(R.id.round_customer_btn), 0);
		sign.findViewById(R.id.sign_out_btn).performClick();
		assertEquals("请先签到再签退", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The refusal happens before any request, so the server's signs table stays empty.
		assertEquals(0, server.table("signs").length());
	}
}
