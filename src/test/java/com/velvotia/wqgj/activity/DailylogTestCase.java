/*
 * Seeds and reads patrol-log data for tests. log() writes a log into the phone's own store through
 * DailylogService, while plan() and day() add records to the server collections weekplans and
 * dailylogs, with most text base64-encoded by StubServer.b64. page(), loaded() and item() read
 * paged screens and lists once they have filled, and let taps do their work.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.velvotia.wqgj.service.DailylogService;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.vo.DailylogVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Steps shared by the daily patrol log and weekly plan viewing tests. */
public abstract class DailylogTestCase extends ReportTestCase {

	protected static String today() {
		// This is the current date in the default time zone. Tests append a time to it for log
		// timestamps and pass it to getDailylog to fetch today's logs.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A patrol log kept on the phone for the signed-in user, with one photo file; returns its id. */
	protected long log(long userId, String time, String line, String shop, String workType) {
		DailylogVO log = new DailylogVO();
		log.setUserId(userId);
		log.setDate(time);
		// Line id and shop id are always 1, so every seeded log points at the same line and shop,
		// whatever names it is given.
		log.setLineId(1L);
		log.setLineName(line);
		log.setShopId(1L);
		log.setShopName(shop);
		log.setWorkType(workType);
		log.setOutherRemark("");
		log.setAddress(PLACE);
		log.setLng(116.465);
		log.setLat(39.915);
		// A blank 40×30 bitmap saved under the dailylog folder gives each log a real photo file,
		// and saveBitmap's returned path is stored.
		log.setPhotoPaths(BitmapUtil.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "/wqgj/dailylog/"));
		return new DailylogService(app).saveDailylog(log);
	}

	/** A planned line of a day of a submitted weekly plan, as the stand-in keeps it (VisitApi). */
	protected JSONObject plan(long userId, String date, String line, int pack, int bespread, int display, int activity) throws Exception {
		// Every plan carries the same single goods entry, product 2 with count 6.
		JSONArray goods = new JSONArray().put(new JSONObject().put("productId", 2).put("name", StubServer.b64("绿茶500ml"))
				.put("model", StubServer.b64("500ml")).put("type", StubServer.b64("饮料")).put("number", 6));
		// weekStart and weekEnd are both the given date, so the plan spans one day. The date field
		// adds midnight to it.
		return server.add("weekplans", new JSONObject().put("userId", userId).put("weekStart", date).put("weekEnd", date)
				.put("title", "").put("date", date + " 00:00:00").put("weekName", "").put("lineId", 1)
				.put("lineName", StubServer.b64(line)).put("pack", pack).put("bespread", bespread).put("display", display)
				.put("activity", activity).put("remark", StubServer.b64("带齐陈列物料")).put("goods", goods));
	}

	/** An uploaded day of a user as the stand-in keeps it, without shops. */
	protected JSONObject day(long userId, String dayName) throws Exception {
		// createDate is the day at 18:00:00, and the shops array starts empty. Tests add shops
		// later through server.find.
		return server.add("dailylogs", new JSONObject().put("userId", userId).put("createDate", dayName + " 18:00:00")
				.put("dayName", dayName).put("weekName", "星期一").put("strategyRemark", "").put("takeRemark", "")
				.put("improveRemark", "").put("shops", new JSONArray()));
	}

	/** A page of a screen that swipes between pages, in the order its tabs name them. */
	protected static View page(Activity screen, int index) {
		// This reads the screen's private mListViews field by reflection and fails on a screen
		// without that field.
		return ReflectionHelpers.<List<View>>getField(screen, "mListViews").get(index);
	}

	/** Waits until the list shows rows (or its empty view). */
	protected static ListView loaded(final ListView list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends as soon as rows(list) yields something or the list has an empty
				// view set.
				return rows(list) != null || list.getEmptyView() != null;
			}
		});
		return settled(list);
	}

	/** Taps a row of a list that handles taps with an item listener, and lets the tap's work run. */
	protected static void item(ListView list, int position) {
		tapItem(list, position);
		// Idling after the tap gives the listener's posted work time to run before the caller
		// looks for the next screen.
		idleFor(10);
	}
}
