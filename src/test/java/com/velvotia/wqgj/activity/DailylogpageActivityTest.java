/*
 * Drives the daily patrol log screens through their UI against the stub server. The hub's buttons
 * open DailylogpageActivity, whose tabs are read as lists: index 0 for today's planned lines, 1
 * for days waiting for upload, and 2 for history. Plans, logs and days are seeded with the base
 * case's plan, log and day helpers. The upload path runs from a day's row through the shops screen
 * and the remarks form to DailyloguploadActivity. Server answers are replaced per test with
 * server.on, and results are checked both in the server's tables and in the local DailylogService
 * store.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotia.wqgj.service.DailylogService;
import com.velvotia.wqgj.vo.DailylogproductVO;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.DailylogApi;
import stubserver.StubServer;

public class DailylogpageActivityTest extends DailylogTestCase {

	/** Signs in as 张三, opens the patrol hub and taps one of its buttons. */
	private DailylogpageActivity page(int button) throws Exception {
		// Each call signs in and opens a new hub, so a test that needs several tabs keeps the
		// returned screen and switches tabs on it rather than calling this again.
		open("13800000001", "group_tab", "MY_PATROL", DailylogActivity.class).findViewById(button).performClick();
		return settled(next(DailylogpageActivity.class));
	}

	private static ListView list(DailylogpageActivity screen, int tab) throws Exception {
		// The tab's list is passed through loaded before it is returned, so the counts and rows
		// read by callers come from the filled list.
		return loaded((ListView) page(screen, tab).findViewById(R.id.listview));
	}

	private static AlertDialog dialog(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				// The wait continues while no dialog is up, while the latest one is already
				// dismissed, or while it shows another message. This lets a caller wait past the
				// partial-failure dialog for the success one.
				return shown != null && shown.isShowing() && message.equals(shadowOf(shown).getMessage().toString());
			}
		});
		// The latest dialog is read again after the wait, which ended only when that dialog
		// matched the message.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Presses OK on a dialog. */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short idle lets the click's follow-up work run before the caller checks any state.
		idleFor(10);
	}

	@Test
	public void todaysPlannedLinesShowTheWorkDoneAgainstThePlan() throws Exception {
		// Only user 1's plan for today should be listed. The older plan and user 2's plan for
		// today are seeded so that a wrong filter would add rows.
		JSONObject plan = plan(1, today(), "东区>城东线", 2, 1, 1, 0);
		plan(1, "2020-01-06", "西区>城西线", 5, 5, 5, 5);
		plan(2, today(), "西区>城西线", 5, 5, 5, 5);
		// The two logs are on today's date, one on the planned line and one on another line. Only
		// the first should count towards the planned row.
		log(1, today() + " 09:00:00", "东区>城东线", "东门超市", "包装,陈列");
		log(1, today() + " 10:00:00", "西区>城西线", "西街商行", "包装");
		DailylogpageActivity screen = page(R.id.wait_complete_btn);
		ListView list = list(screen, 0);
		assertTrue(text(page(screen, 0), R.id.infoText).startsWith(today() + "（星期"));
		assertEquals(1, count(list));
		View row = row(list, 0);
		assertEquals("东区>城东线", text(row, R.id.lineNameText));
		// Each pair is plan/done for the four work kinds, in the order of the bz, ph, cl and hd
		// views. The plan 2,1,1,0 set against the planned line's log of 包装 and 陈列 gives 2/1 1/0
		// 1/1 0/0. The other line's 包装 is not counted, or the first pair would read 2/2.
		assertEquals("2/1 1/0 1/1 0/0", text(row, R.id.bzjhText) + "/" + text(row, R.id.bzwcText) + " " + text(row, R.id.phjhText)
				+ "/" + text(row, R.id.phwcText) + " " + text(row, R.id.cljhText) + "/" + text(row, R.id.clwcText) + " "
				+ text(row, R.id.hdjhText) + "/" + text(row, R.id.hdwcText));
		row.findViewById(R.id.moreText).performClick();
		WeeklogDetailActivity detail = settled(next(WeeklogDetailActivity.class));
		// The detail screen must receive the plan's server id, taken from the JSON that plan
		// returned, as weeklog_id.
		assertEquals(plan.getLong("id"), detail.getIntent().getLongExtra("weeklog_id", 0));
		assertEquals("东区>城东线", text(detail.getWindow().getDecorView(), R.id.titleText));
	}

	@Test
	public void aDayWaitingForUploadListsItsLogsAndOneCanBeDeleted() throws Exception {
		// A log on another day makes a second day row, so today's day is expected at index 1.
		log(1, "2026-12-01 09:00:00", "西区>城西线", "西街商行", "活动");
		long first = log(1, today() + " 09:00:00", "东区>城东线", "东门超市", "包装");
		log(1, today() + " 10:00:00", "东区>城东线", "河畔便利店", "陈列");
		ListView days = list(page(R.id.wait_upload_btn), 1);
		assertEquals(2, count(days));
		assertEquals(today(), text(row(days, 1), R.id.date_text));
		// The count text covers both of today's logs.
		assertEquals("共2条", text(row(days, 1), R.id.count_text));
		row(days, 1).performClick();
		DailylogshopsActivity shops = next(DailylogshopsActivity.class);
		assertEquals(today(), text(shops.getWindow().getDecorView(), R.id.titleText));
		ListView logs = (ListView) shops.findViewById(R.id.waitListview);
		assertEquals("东门超市", text(row(logs, 0), R.id.nameView));
		row(logs, 0).findViewById(R.id.delBtn).performClick();
		// The confirmation dialog is taken at once and accepted, with no wait on its message.
		ok((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals(1, count(logs));
		assertEquals("河畔便利店", text(row(logs, 0), R.id.nameView));
		// Deleting the log also removes its product rows, and only one of user 1's logs for today
		// remains.
		assertEquals(0, new DailylogService(app).getDailylogproduct(first).size());
		assertEquals(1, new DailylogService(app).getDailylog(1L, today()).size());
	}

	/** From the day's logs to the upload screen, with the three remarks written. */
	private DailyloguploadActivity upload() throws Exception {
		// Opens the first waiting day, so callers must seed logs only on today's date for that day
		// to be the one uploaded.
		row(list(page(R.id.wait_upload_btn), 1), 0).performClick();
		next(DailylogshopsActivity.class).findViewById(R.id.submitBtn).performClick();
		DailylogwriteActivity write = next(DailylogwriteActivity.class);
		((EditText) write.findViewById(R.id.strategyEdit)).setText("明天先去城西线");
		((EditText) write.findViewById(R.id.takeEdit)).setText("新品上架顺利");
		((EditText) write.findViewById(R.id.improveEdit)).setText("路线要更紧凑");
		write.findViewById(R.id.submitBtn).performClick();
		// Accepting the dialog that follows the remarks leads to the upload screen, which is
		// returned.
		ok((AlertDialog) ShadowAlertDialog.getLatestDialog());
		return next(DailyloguploadActivity.class);
	}

	@Test
	public void uploadingADaySendsItsRemarksThenEachLogAndClearsTheDay() throws Exception {
		// The first log gets one product row, linked by its log id, which the upload is expected
		// to send in that shop's goods.
		long id = log(1, today() + " 09:00:00", "东区>城东线", "东门超市", "包装,陈列");
		DailylogproductVO product = new DailylogproductVO();
		product.setLogId(id);
		product.setProductId(1L);
		product.setProductName("矿泉水550ml");
		product.setProductCount(12);
		new DailylogService(app).saveDailylogproduct(product);
		log(1, today() + " 10:00:00", "东区>城东线", "河畔便利店", "陈列");
		DailyloguploadActivity screen = upload();
		// The success dialog is awaited by its message, then accepted, after which the upload
		// screen finishes.
		ok(dialog("恭喜您，巡店记录全部上报成功！"));
		assertTrue(screen.isFinishing());
		assertEquals(0, new DailylogService(app).getDailylog(1L, today()).size());

		// The stored day is found by its dayName. Its text fields are compared after
		// StubServer.unb64.
		JSONObject day = server.find("dailylogs", "dayName", today());
		assertEquals(1, day.getLong("userId"));
		assertEquals("新品上架顺利", StubServer.unb64(day.getString("takeRemark")));
		JSONArray shops = day.getJSONArray("shops");
		assertEquals(2, shops.length());
		JSONObject shop = shops.getJSONObject(0);
		assertEquals("东门超市", StubServer.unb64(shop.getString("shopName")));
		assertEquals("包装,陈列", StubServer.unb64(shop.getString("workType")));
		// The shop's address is the device's fixed PLACE set by the base case.
		assertEquals(PLACE, StubServer.unb64(shop.getString("address")));
		assertEquals(12, shop.getJSONArray("goods").getJSONObject(0).getInt("number"));
		// The model is compared in the form the server stored it, without unb64.
		assertEquals("NTUwbWw=", shop.getJSONArray("goods").getJSONObject(0).getString("model"));
		assertEquals(1, shop.getJSONArray("photos").length());
	}

	@Test
	public void aRetryAfterARefusedLogSendsOnlyThatLogToTheSameDay() throws Exception {
		// Wraps the normal shop-log handler so that only its second call is refused. The first
		// shop goes through, the second is refused, and the retry after OK sends it again.
		final StubServer.Api logShops = DailylogApi.logShops(server);
		server.on("/dailylog/submitlogshops", new StubServer.Api() {
			int calls;

			public Object answer(StubServer.Call call) throws Exception {
				// Calls are counted across the whole test, so the third call, which is the retry,
				// is answered normally.
				return ++calls == 2 ? StubServer.fail("服务器繁忙") : logShops.answer(call);
			}
		});
		log(1, today() + " 09:00:00", "东区>城东线", "东门超市", "包装");
		log(1, today() + " 10:00:00", "东区>城东线", "河畔便利店", "陈列");
		DailyloguploadActivity screen = upload();
		ok(dialog("上报巡店记录时有部分上传失败，点击确定重新上！"));
		ok(dialog("恭喜您，巡店记录全部上报成功！"));
		assertTrue(screen.isFinishing());
		assertEquals(2, server.table("dailylogs").length()); // the starting data's day and this one
		// The retried shop is added to today's existing day and comes last, at index 1, after the
		// shop that was accepted first.
		JSONArray shops = server.find("dailylogs", "dayName", today()).getJSONArray("shops");
		assertEquals(2, shops.length());
		assertEquals("河畔便利店", StubServer.unb64(shops.getJSONObject(1).getString("shopName")));
	}

	@Test
	public void aDaySentAgainWithTheRetryButtonAfterNoAnswerEndsInSuccess() throws Exception {
		// The day submission throws instead of answering, which the app reports with the
		// connection-failure toast.
		server.on("/dailylog/submitdailylog", new StubServer.Api() {
			public Object answer(StubServer.Call call) throws Exception {
				throw new IllegalStateException("服务器无响应");
			}
		});
		log(1, today() + " 09:00:00", "东区>城东线", "东门超市", "包装");
		DailyloguploadActivity screen = upload();
		waitForToast("服务器链接失败,请稍后再试!");
		// The normal handlers are put back before newBtn is tapped, so the retry reaches them and
		// succeeds.
		DailylogApi.register(server);
		screen.findViewById(R.id.newBtn).performClick();
		ok(dialog("恭喜您，巡店记录全部上报成功！"));
		assertTrue(screen.isFinishing());
		assertEquals(0, new DailylogService(app).getDailylog(1L, today()).size());
	}

	@Test
	public void myHistoryLoadsMorePagesUntilTheLastOne() throws Exception {
		// User 1 gets 29 days. User 2's day must not appear in user 1's history.
		for (int d = 2; d <= 30; d++) {
			day(1, String.format("2026-11-%02d", d));
		}
		day(2, "2026-12-02");
		final ListView history = list(page(R.id.my_history_btn), 2);
		// The first page shows 25 rows, newest first, and the more footer stays visible while rows
		// remain.
		assertEquals(25, count(history));
		assertEquals("2026年11月30日（星期一）", text(row(history, 0), R.id.timeText));
		assertEquals(View.VISIBLE, more(history).getVisibility());
		more(history).performClick();
		// Loading the next page is asynchronous, so the wait is on the row count. The final 30
		// rows are the 29 seeded days plus the starting data's day, and the footer is hidden
		// because the second page is short (5 rows, fewer than 25).
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(history) == 30;
			}
		});
		assertEquals("2026年12月01日（星期二）", text(row(history, 29), R.id.timeText));
		assertEquals(View.GONE, more(history).getVisibility());
	}
}
