package com.velvotia.wqgj.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.AppVO;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.GroupVO;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Approvals and applies: signing in to the MY_APPLY tile, the stand-in's rows, lists and dialogs. */
public abstract class ApprovalTestCase extends AppTestCase {

	/** Signs in and taps the MY_APPLY tile of the edition's first tab. */
	protected AptActivity openApprovals(String mobile) throws Exception {
		Activity menu = tab(signIn(mobile), "index_tab");
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("MY_APPLY".equals(((AppVO) grid.getAdapter().getItem(i)).getAppCode())) {
				grid.getAdapter().getView(i, null, grid).performClick();
			}
		}
		return settled(next(AptActivity.class));
	}

	/**
	 * Signs in and opens the older applies' counters with the Intent of WindowsUtil.goApplyActivity
	 * (in the program only the notifications of pushed apply commands open them).
	 */
	protected ApplyActivity openApplies(String mobile) throws Exception {
		WindowsUtil.getInstance().goApplyActivity(signIn(mobile));
		return next(ApplyActivity.class);
	}

	/** Picks a contact of the top department in the contact picker the caller started. */
	protected void pickContact(Activity caller, String name) throws Exception {
		final ContactSelectActivity picker = next(ContactSelectActivity.class);
		final ListView depts = (ListView) picker.findViewById(R.id.dept_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(depts) > 0;
			}
		});
		for (int i = 0; i < count(depts); i++) {
			Object entry = ((GroupVO) rows(depts).getItem(i)).getObj();
			if (entry instanceof ContactVO && name.equals(((ContactVO) entry).getName())) {
				row(depts, i).performClick();
			}
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picker.isFinishing();
			}
		});
		returnResult(picker, caller);
	}

	/** Waits until the screen's request is answered (its progress dialog closes). */
	protected static <T extends BaseActivity> T settled(final T screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !screen.progressDialog.isShowing();
			}
		});
		return screen;
	}

	/** A request as /apt/submitApt keeps it, from one user to another (ids of the starting data). */
	protected JSONObject apt(long from, long to, long type, String content, boolean urgent, String state) throws Exception {
		JSONObject user = server.find("users", "id", from), handler = server.find("users", "id", to);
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
		return server.add("applies", new JSONObject().put("stime", "2024-05-06 09:00:00").put("etime", "2024-05-07 18:00:00")
				.put("type", type).put("handlerName", server.find("users", "id", to).getString("name")).put("handlerId", to)
				.put("status", status).put("handletime", "").put("handleContent", "").put("content", StubServer.b64(content))
				.put("userName", server.find("users", "id", from).getString("name")).put("userId", from)
				.put("createtime", "2024-05-06 08:00:00").put("transfers", new JSONArray()));
	}

	/** The adapter of a list, without the headers and footers of XListView. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int count(ListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	protected static void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == rows;
			}
		});
	}

	protected static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps an entry of the item list of the dialog on show. */
	protected static void chooseItem(int which) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
	}

	protected static Dialog dialog() {
		return ShadowAlertDialog.getLatestDialog();
	}

	protected static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result a screen finished with back to the screen that started it for a result. */
	protected static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
