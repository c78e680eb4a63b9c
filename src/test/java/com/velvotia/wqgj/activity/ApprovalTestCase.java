package com.velvotia.wqgj.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.tools.WindowsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Approvals and applies: signing in to the MY_APPLY tile, the stand-in's rows, and the dialogs. */
public abstract class ApprovalTestCase extends AppTestCase {

	/** Signs in and taps the MY_APPLY tile of the edition's first tab. */
	protected AptActivity openApprovals(String mobile) throws Exception {
		// The MY_APPLY tile on index_tab leads to AptActivity.
		return open(mobile, "index_tab", "MY_APPLY", AptActivity.class);
	}

	/**
	 * Signs in and opens the older applies' counters with the Intent of WindowsUtil.goApplyActivity
	 * (in the program only the notifications of pushed apply commands open them).
	 */
	protected ApplyActivity openApplies(String mobile) throws Exception {
		WindowsUtil.getInstance().goApplyActivity(signIn(mobile));
		return next(ApplyActivity.class);
	}

	/** A request as /apt/submitApt keeps it, from one user to another (ids of the starting data). */
	protected JSONObject apt(long from, long to, long type, String content, boolean urgent, String state) throws Exception {
		// Both users must exist in the starting data. Their names are coded with StubServer.b64 as
		// the app reads them, while the mobile stays plain.
		JSONObject user = server.find("users", "id", from), handler = server.find("users", "id", to);
		// handle_date is empty only for state "0", and any other state gets a fixed handle time.
		return server.add("apts", new JSONObject().put("apttype_id", type).put("apttype_name", server.find("apt_types", "id", type).getString("name"))
				.put("content", StubServer.b64(content)).put("create_date", "2024-05-06 09:00:00")
				.put("handle_date", "0".equals(state) ? "" : "2024-05-07 10:00:00").put("handler_state", state)
				.put("handler_suggestion", "").put("is_urgent", urgent).put("user_id", from)
				.put("user_name", StubServer.b64(user.getString("name"))).put("user_top_img", "").put("handler_id", to)
				.put("handler_name", StubServer.b64(handler.getString("name"))).put("handler_mobile", handler.getString("mobile"))
				.put("urges", new JSONArray()));
	}

	/** An older apply as /apply/submitApply keeps it. */
	protected JSONObject apply(long from, long to, String type, String content, String status) throws Exception {
		// Unlike apt rows, the names here stay plain and only content is coded. transfers starts
		// empty so a test can append entries to the returned row.
		return server.add("applies", new JSONObject().put("stime", "2024-05-06 09:00:00").put("etime", "2024-05-07 18:00:00")
				.put("type", type).put("handlerName", server.find("users", "id", to).getString("name")).put("handlerId", to)
				.put("status", status).put("handletime", "").put("handleContent", "").put("content", StubServer.b64(content))
				.put("userName", server.find("users", "id", from).getString("name")).put("userId", from)
				.put("createtime", "2024-05-06 08:00:00").put("transfers", new JSONArray()));
	}

	/** Opens the screen's list of my own requests and waits until it shows this many. */
	protected static XListView myRequests(AptActivity screen, int rows) throws Exception {
		// The history list loads after the tap, so waitRows blocks until the expected count
		// appears.
		screen.findViewById(R.id.my_apt_history_text).performClick();
		XListView history = (XListView) screen.findViewById(R.id.historyListview);
		waitRows(history, rows);
		return history;
	}

	/** Taps an entry of the item list of the dialog on show. */
	protected static void chooseItem(int which) {
		// Expects the latest dialog to be an AlertDialog with an item list, and the cast fails
		// otherwise.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
	}

	protected static Dialog dialog() {
		return ShadowAlertDialog.getLatestDialog();
	}
}
