/*
 * Drives the approval list screen as user 1, with requests seeded on the stub server through apt.
 * The tab headers show counts, so waitTab polls a header's text to learn that a server round trip
 * has ended. Changes to the list alone are awaited with waitRows or settled. A row tap opens a
 * choice list answered by chooseItem, and a confirming dialog is answered by confirm, so every
 * action runs in the order tap, choose, fill, confirm. The filter test reopens AptfilterActivity
 * each time to check that it keeps the earlier choices.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.velvotia.wqgj.XListView.XListView;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApplyApi;
import stubserver.StubServer;

public class AptActivityTest extends ApprovalTestCase {

	/**
	 * Reads through the decor view, so the tab header text is found wherever it sits in the
	 * window.
	 */
	private static String tabText(AptActivity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Polls until the header shows exactly the given text, such as a count that has dropped after
	 * an approval.
	 */
	private static void waitTab(final AptActivity screen, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(tabText(screen, id));
			}
		});
	}

	@Test
	public void listsRequestsWaitingForMeAndMyOwnWithCountsSearchAndPaging() throws Exception {
		// Twenty-five requests by user 2 waiting for user 1, one more than a first page of 20 can
		// show.
		for (int i = 1; i <= 25; i++) {
			apt(2, 1, 1, "请假申请第" + i + "号", false, "0");
		}
		apt(1, 3, 2, "去上海出差三天", true, "0");
		AptActivity screen = openApprovals("13800000001");
		assertEquals("待我审批(25)", tabText(screen, R.id.wait_my_handle_text));
		assertEquals("我的申请(1)", tabText(screen, R.id.my_apt_history_text));
		XListView waits = (XListView) screen.findViewById(R.id.waitListview);
		assertEquals(20, count(waits));
		// The newest request comes first, so row 0 holds number 25 and, after paging, row 24 holds
		// number 1.
		assertEquals("李四的请假", text(row(waits, 0), R.id.title_text));
		assertEquals("请假申请第25号", text(row(waits, 0), R.id.content_text));

		// The load-more footer is visible while rows remain; once all 25 are loaded it turns GONE.
		View more = more(waits);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitRows(waits, 25);
		assertEquals("请假申请第1号", text(row(waits, 24), R.id.content_text));
		assertEquals(View.GONE, more.getVisibility());

		((EditText) screen.findViewById(R.id.searchEdit)).setText("第13号");
		screen.findViewById(R.id.searchBtn).performClick();
		waitRows(waits, 1);
		assertEquals("请假申请第13号", text(row(waits, 0), R.id.content_text));

		((EditText) screen.findViewById(R.id.searchEdit)).setText("");
		XListView history = myRequests(screen, 1);
		assertEquals("【加急】我的出差", text(row(history, 0), R.id.title_text));
		assertEquals("等待王五审核", text(row(history, 0), R.id.handle_text));
	}

	@Test
	public void aFailedLoadMoreCanBeTriedAgainForTheSamePage() throws Exception {
		for (int i = 1; i <= 25; i++) {
			apt(2, 1, 1, "请假申请第" + i + "号", false, "0");
		}
		AptActivity screen = openApprovals("13800000001");
		XListView waits = (XListView) screen.findViewById(R.id.waitListview);
		assertEquals(20, count(waits));
		// Every later load-more call fails with an I/O error, so the list must keep its first 20
		// rows.
		server.on("/apt/loadMyHandle", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				throw new IOException("connection reset");
			}
		});
		more(waits).performClick();
		settled(screen);
		assertEquals(20, count(waits));

		// Registering the normal handlers again lets the retry succeed. Reaching 25 rows shows
		// that the failed call did not move the screen past page two.
		ApplyApi.register(server);
		more(waits).performClick();
		waitRows(waits, 25);
		assertEquals("请假申请第1号", text(row(waits, 24), R.id.content_text));
	}

	@Test
	public void filtersByTypeStateAndUrgencyAndKeepsTheTypeWhenOnlyOtherFiltersChange() throws Exception {
		// Two of the four requests have type 2, which the type list shows at row 2. Of those two,
		// one is urgent and waiting, and the other is not urgent and has state "1".
		apt(2, 1, 1, "请假三天回家探亲", true, "0");
		apt(2, 1, 2, "出差北京拜访客户", false, "0");
		apt(3, 1, 2, "出差广州参加展会", true, "1");
		apt(3, 1, 3, "报销差旅费用一笔", false, "2");
		AptActivity screen = openApprovals("13800000001");
		XListView waits = (XListView) screen.findViewById(R.id.waitListview);
		assertEquals(4, count(waits));

		AptfilterActivity filter = reopenFilter(screen);
		XListView types = (XListView) filter.findViewById(R.id.listview);
		assertEquals(4, count(types));
		assertEquals("出差", text(row(types, 2), R.id.nameView));
		// Type 2 plus urgent leaves one request; the next filters change one setting at a time.
		row(types, 2).performClick();
		((RadioGroup) filter.findViewById(R.id.is_urgent_radio)).check(R.id.is_urgent_radio_yes);
		filter.findViewById(R.id.submitBtn).performClick();
		waitRows(waits, 1);
		assertEquals("出差广州参加展会", text(row(waits, 0), R.id.content_text));

		filter = reopenFilter(screen);
		// The chosen type is still marked when the filter opens again, so changing only urgency
		// keeps the type: with urgency set to all, both type-2 requests return.
		assertEquals(View.VISIBLE, row((XListView) filter.findViewById(R.id.listview), 2).findViewById(R.id.useingImg).getVisibility());
		((RadioGroup) filter.findViewById(R.id.is_urgent_radio)).check(R.id.is_urgent_radio_all);
		filter.findViewById(R.id.submitBtn).performClick();
		waitRows(waits, 2);

		filter = reopenFilter(screen);
		((RadioGroup) filter.findViewById(R.id.apt_state_radio)).check(R.id.apt_state_radio_wait);
		filter.findViewById(R.id.submitBtn).performClick();
		waitRows(waits, 1);
		assertEquals("出差北京拜访客户", text(row(waits, 0), R.id.content_text));
	}

	private AptfilterActivity reopenFilter(AptActivity screen) throws Exception {
		screen.findViewById(R.id.filterBtn).performClick();
		return settled(next(AptfilterActivity.class));
	}

	@Test
	public void approvesAndRejectsFromTheListWhichThenShowsTheNewState() throws Exception {
		JSONObject leave = apt(2, 1, 1, "请假两天处理家事", false, "0");
		JSONObject trip = apt(3, 1, 2, "出差深圳洽谈合作", false, "0");
		AptActivity screen = openApprovals("13800000001");
		XListView waits = (XListView) screen.findViewById(R.id.waitListview);

		// Row 0 is the trip because it was seeded last; choice 0 approves it, and its
		// handler_state becomes "1".
		row(waits, 0).performClick();
		chooseItem(0);
		((EditText) dialog().findViewById(R.id.handle_content_edit)).setText("同意前往");
		confirm();
		waitTab(screen, R.id.wait_my_handle_text, "待我审批(1)");
		assertEquals("1", trip.getString("handler_state"));
		assertEquals("同意前往", StubServer.unb64(trip.getString("handler_suggestion")));

		row(waits, 1).performClick();
		chooseItem(1);
		// Choice 1 opens the same dialog with the reject radio already checked, so a plain confirm
		// sets handler_state to "2".
		assertEquals(R.id.apt_state_radio_no, ((RadioGroup) dialog().findViewById(R.id.apt_state_radio)).getCheckedRadioButtonId());
		confirm();
		waitTab(screen, R.id.wait_my_handle_text, "待我审批(0)");
		// Handled requests stay in the list and now show their outcome instead of disappearing.
		waitRows(waits, 2);
		assertEquals("2", leave.getString("handler_state"));
		assertTrue(text(row(waits, 0), R.id.apt_handle_state_text).endsWith("通过审批"));
		assertTrue(text(row(waits, 1), R.id.apt_handle_state_text).endsWith("拒绝审批"));

		// Acting on a request already handled is refused with a toast instead of a dialog.
		row(waits, 1).performClick();
		chooseItem(0);
		assertEquals("该申请已经审批", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void urgesTheApproverAndDeletesMyRequest() throws Exception {
		JSONObject mine = apt(1, 3, 2, "出差上海参加培训", false, "0");
		AptActivity screen = openApprovals("13800000001");
		XListView history = myRequests(screen, 1);

		// On the user's own request, choice 1 is the urge action and choice 2 the delete action.
		row(history, 0).performClick();
		chooseItem(1);
		((EditText) dialog().findViewById(R.id.urgent_content_edit)).setText("请尽快审批");
		confirm();
		settled(screen);
		assertEquals("请尽快审批", StubServer.unb64(mine.getJSONArray("urges").getJSONObject(0).getString("content")));

		row(history, 0).performClick();
		chooseItem(2);
		confirm();
		// Deleting empties the server table, the list and the tab count together.
		waitTab(screen, R.id.my_apt_history_text, "我的申请(0)");
		assertEquals(0, server.table("apts").length());
		assertEquals(0, count(history));
	}
}
