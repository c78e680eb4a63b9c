/*
 * Runs SystemService under Robolectric against the test server and its socket hub. Commands pushed
 * over the socket must land in their local records and raise notifications that open their
 * screens. The alarms for fixes, uploads, heartbeats and device events are fired by hand through
 * the shadow AlarmManager, and JPush messages are delivered as broadcasts. Most tests sign in
 * online first and push JSON written in org.json's lenient form, with unquoted keys and single
 * quotes. They then wait on a condition with waitFor and only afterwards read the app's services
 * or the server's tables.
 */
package com.velvotia.wqgj.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.ApplyActivity;
import com.velvotia.wqgj.activity.AptdetailActivity;
import com.velvotia.wqgj.activity.ImLocateReplyMapActivity;
import com.velvotia.wqgj.activity.NewversionActivity;
import com.velvotia.wqgj.activity.NoticeListActivity;
import com.velvotia.wqgj.activity.NotifydetailActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.vo.MessageVO;
import com.velvotia.wqgj.vo.NotifyVO;
import com.velvotia.wqgj.vo.WorkTaskVO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;
import stubserver.SocketHub;
import stubserver.StubServer;

public class SystemServiceTest extends AppTestCase {

	private static final String ME = "13800000001";

	@Test
	public void pushedCommandsEndInTheirRecordsAndTheirNotificationsOpenTheirScreens() throws Exception {
		signInOnline(ME);
		chat(9501, "李四", 2, "1,2,", "你好");
		push(Global.SOCKET_TYPE_NOTICE, "{server_id:9601,title:'" + StubServer.b64("放假通知") + "',content:'" + StubServer.b64("五一放假三天")
				+ "',create_time:'2024-04-28 10:00:00',create_user:'王五'}");
		push(Global.SOCKET_TYPE_VERSION, "{remark:'" + StubServer.b64("修复定位") + "',update_uri:'" + server.url() + "/files/app.apk',version_code:'99',version_id:7}");
		push(Global.SCOKET_TYPE_TASK_NEW, "{id:9701,title:'" + StubServer.b64("拜访大客户") + "',content:'" + StubServer.b64("本周内完成")
				+ "',userName:'王五',userId:3,createdate:'2024-05-06 08:00:00',overdate:'2024-05-10',users:[{id:9,userName:'张三',userId:1,overContent:'',completedate:''}]}");
		push(Global.SOCKET_TYPE_APPLY_NEW, "{id:9801,stime:'2024-05-07',etime:'2024-05-08',type:'请假',handlerName:'张三',handlerId:1,status:'WH',handletime:'',"
				+ "handleContent:'',content:'" + StubServer.b64("事假一天") + "',userName:'李四',userId:2,createtime:'2024-05-06 09:30:00'}");
		push(Global.SOCKET_TYPE_IMLOCATE_REPLY, "{username:'李四',time:'2024-05-06 09:40:00',address:'香洲区',lng:113.57,lat:22.27,radius:30,locType:'BD'}");
		// inRate and outRate are in seconds: 120 becomes a 120000 ms fix alarm and 240 a 240000 ms
		// upload alarm, as the checks below expect.
		push(Global.SOCKET_TYPE_LOCTYEP, "{monday:true,tuesday:true,wednesday:true,thursday:true,friday:true,saturday:true,sunday:false,"
				+ "startTime:'09:00:00',endTime:'17:30:00',typeName:'BD',inRate:120,outRate:240}");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Seven commands are pushed but only six notifications are expected, because the
				// location policy reschedules the fix alarm instead. Waiting on both conditions
				// ensures every command was handled before the stores are read.
				return notifications().size() == 6 && interval(Global.LOCATION_ACTION) == 120000L;
			}
		});
		assertEquals("你好", new MessageService(app).getMessageList("1,2,").get(0).getContent());
		assertEquals("放假通知", notice(9601).getTitle());
		assertEquals("拜访大客户", task(9701).getTitle());
		assertEquals("事假一天", new ApplyService(app).getApplyById(9801L).getContent());
		// The week flags become a day list that numbers Monday as 1. Sunday, false here, would be
		// 7, as the full-week policy in the locus test shows.
		assertEquals(",1,2,3,4,5,6,", Setting.getLocationtype().getWeek());
		assertEquals(240000L, interval(Global.UPLOAD_LOCATION_ACTION));

		// open goes through each notification's own intent, so these screens get the extras the
		// service put there.
		assertEquals("V99", text(open(NewversionActivity.class), R.id.versioncodeView));
		assertEquals("地址：香洲区", text(open(ImLocateReplyMapActivity.class), R.id.addressView));
		open(ApplyActivity.class);
		open(NoticeListActivity.class);
		// the screens that read notice_id take their notification away; chat, task and version stay
		assertEquals(3, notifications().size());
	}

	@Test
	public void twoChatMessagesPushedTogetherAreEachStoredOnceWithTheirOwnTextAndSender() throws Exception {
		signInOnline(ME);
		chat(9501, "李四", 2, "1,2,3,", "你好");
		chat(9502, "王五", 3, "1,2,3,", "在吗");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new MessageService(app).getMessageList("1,2,3,").size() == 2;
			}
		});
		List<MessageVO> kept = new MessageService(app).getMessageList("1,2,3,");
		// Both messages share one group key. The wait for exactly two rows therefore catches a
		// message that was lost or stored twice, and the joined string catches text or sender
		// swapped between them.
		assertEquals("李四:你好 王五:在吗", kept.get(0).getCreateuser() + ":" + kept.get(0).getContent() + " "
				+ kept.get(1).getCreateuser() + ":" + kept.get(1).getContent());
	}

	@Test
	public void fixesAreTakenOnWorkingDaysKeptAndUploadedInBatches() throws Exception {
		signInOnline(ME);
		setPosition();
		final LocationService locus = new LocationService(app);
		// An empty day list means there is no working day, so this first alarm must take no fix.
		policy(",");
		fire(Global.LOCATION_ACTION);
		policy(",1,2,3,4,5,6,7,");
		fire(Global.LOCATION_ACTION);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return locus.findLocus(50).size() > 0;
			}
		});
		// The extra idle gives a late fix from the first alarm a chance to appear, so a count of
		// exactly one proves that alarm took none.
		idleFor(100);
		List<LocationVO> kept = locus.findLocus(50);
		assertEquals(1, kept.size());
		// Saving the one fix 54 more times gives 55 rows, more than the 50 that findLocus(50)
		// returns, so the upload must go past a single batch.
		for (int i = 0; i < 54; i++) {
			locus.saveLocus(kept.get(0));
		}
		fire(Global.UPLOAD_LOCATION_ACTION);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.table("locus").length() == 55 && locus.findLocus(50).isEmpty();
			}
		});
		JSONObject row = server.table("locus").getJSONObject(0);
		// Each uploaded row carries the signed-in mobile and user id along with the fix's
		// coordinates and locType.
		assertEquals(ME, row.getString("mobile"));
		assertEquals(1, row.getLong("userId"));
		assertEquals(113.57, row.getDouble("lng"), 1e-9);
		assertEquals(22.27, row.getDouble("lat"), 1e-9);
		assertEquals("BD", row.getString("locType"));
	}

	@Test
	public void anImlocateRequestIsAnsweredWithThisUsersPosition() throws Exception {
		signInOnline(ME);
		setPosition();
		// The second user gets a known key so the raw socket below can authenticate as that user.
		server.find("users", "mobile", "13800000002").put("secretkey", "k2");
		Socket other = new Socket("127.0.0.1", server.db.getInt("socket_port"));
		// Frames on this socket are JSON followed by the literal eof, in both directions.
		other.getOutputStream().write("{type:'AUTH',mobile:'13800000002',secretkey:'k2'}eof".getBytes("UTF-8"));
		waitOnline("13800000002");
		// The position request goes in over HTTP through sendmsg, and the server's answer body is
		// "200".
		assertEquals("200", sendmsg("{mobile:'13800000002',secretkey:'k2',type:'IMLOCATE',to:'" + ME + "',data:{}}"));
		final InputStream in = other.getInputStream();
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// available() is checked before each read(), so the poll never blocks inside
				// waitFor, and bytes collect in got across polls.
				while (in.available() > 0) {
					got.write(in.read());
				}
				return got.toString("UTF-8").contains("IMLOCATE_REPLY") && got.toString("UTF-8").endsWith("eof");
			}
		});
		other.close();
		String frames = got.toString("UTF-8");
		// The reply is cut from the last IMLOCATE_REPLY frame up to just before its trailing eof
		// (3 characters) and then parsed.
		JSONObject reply = new JSONObject(frames.substring(frames.lastIndexOf("{\"type\":\"IMLOCATE_REPLY\""), frames.length() - 3));
		assertEquals(ME, reply.getString("mobile"));
		assertEquals("张三", reply.getJSONObject("data").getString("username"));
		assertEquals(113.57, reply.getJSONObject("data").getDouble("lng"), 1e-9);
		// an answer is no track point
		assertEquals(0, new LocationService(app).findLocus(50).size());
		// The stored requesting mobile is empty again once the reply has gone out.
		assertEquals("", Setting.getImlocatetomobile());
	}

	@Test
	public void withNoStoredUserTheServiceStartsAndStaysIdle() throws Exception {
		// There is no signIn here, so the service runs with no stored user.
		service = Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
		setPosition();
		fire(Global.SEND_HEART_ACTION);
		fire(Global.LOCATION_ACTION);
		fire(Global.UPLOAD_LOCATION_ACTION);
		// The sleep gives the service's own threads real time to act, and idleFor then runs
		// whatever they posted to the main looper. Neither a socket login nor a stored fix may
		// result.
		Thread.sleep(300);
		idleFor(100);
		assertFalse(SocketHub.online(server, ME));
		assertEquals(0, new LocationService(app).findLocus(50).size());
	}

	@Test
	public void aServiceStartedBeforeTheReloginConnectsWithTheNewKeyAtTheNextHeartbeat() throws Exception {
		signIn(ME);
		// The server's key changes after signIn, so the key the app stored no longer matches and
		// the first connection must fail.
		server.find("users", "mobile", ME).put("secretkey", "new-key");
		startService();
		Thread.sleep(500);
		assertFalse(SocketHub.online(server, ME));
		// Storing the new key and firing one heartbeat is enough to connect, so the running
		// service reads the key again at each heartbeat.
		Setting.putValue("secretkey", "new-key");
		fire(Global.SEND_HEART_ACTION);
		waitOnline(ME);
	}

	@Test
	public void aLongCommandKeepsItsChineseTextWhereverTheReadsSplitIt() throws Exception {
		signInOnline(ME);
		StringBuilder name = new StringBuilder();
		// 1000 repeats give 2000 Chinese characters, or 6000 bytes in UTF-8 at three bytes each.
		// That is long enough for socket reads to split the command, possibly inside a character.
		for (int i = 0; i < 1000; i++) {
			name.append("王五");
		}
		push(Global.SOCKET_TYPE_NOTICE, "{server_id:9602,title:'" + StubServer.b64("通知") + "',content:'" + StubServer.b64("内容")
				+ "',create_time:'2024-04-28 10:00:00',create_user:'" + name + "'}");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().size() == 1;
			}
		});
		assertEquals(name.toString(), notice(9602).getCreateUser());
	}

	@Test
	public void shutdownAndBootAreKeptAndUploadedAsDeviceEvents() throws Exception {
		signInOnline(ME);
		// Both system broadcasts reach the app's receivers, and the boot one must also start
		// SystemService.
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idleFor(100);
		assertEquals(SystemService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Firing the event-commit alarm uploads both events in the order they happened and empties
		// the local store.
		fire(Global.EVENTCOMMINT_ACTION);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.table("mobilevents").length() == 2 && new MobileventService(app).findMobileventAll(50).isEmpty();
			}
		});
		assertEquals(Global.SHUTDOWN_ACTION, server.table("mobilevents").getJSONObject(0).getString("type"));
		assertEquals(Global.STARTUP_ACTION, server.table("mobilevents").getJSONObject(1).getString("type"));
		assertEquals(ME, server.table("mobilevents").getJSONObject(1).getString("mobile"));
	}

	@Test
	public void pushServiceMessagesShowTheirNoticesAndMarkTheApplyTypesForReloading() throws Exception {
		signIn(ME);
		// deliver broadcasts each message to the app's receivers, and the extra JSON carries the
		// ids the notifications pass on.
		JPushInterface.deliver(app, Global.PUSH_MODEL_TYPE_NOTIFY_NEW, "新公告", "五一放假", "{id:601}");
		JPushInterface.deliver(app, Global.PUSH_MODEL_TYPE_APT_URGE, "催办", "请尽快处理", "{id:5,urgent_content:'今天内'}");
		JPushInterface.deliver(app, Global.PUSH_MODEL_TYPE_APT_TYPE_UPDATE, "", "", "{}");
		idleFor(100);
		assertEquals(601L, intentOf(NotifydetailActivity.class).getLongExtra("notify_id", 0));
		assertEquals("今天内", intentOf(AptdetailActivity.class).getStringExtra("urgent_content"));
		assertTrue(Setting.getIsUpdateAptype());

		// the next start asks to load the apply types again before the main screen
		launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains("申请类型");
			}
		});
		// Confirming the dialog loads the apply types again, after which the flag is cleared.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Setting.getIsUpdateAptype();
			}
		});
	}

	private void push(String type, String data) throws Exception {
		SocketHub.push(server, ME, type, new JSONObject(data));
	}

	/** A colleague's text message in this chat group pushed to ME. */
	private void chat(long serverId, String sender, long senderId, String usersKey, String text) throws Exception {
		// usersKey names the chat group, and the sender's name is also sent, encoded, as the group
		// name.
		push(Global.SOCKET_TYPE_MESSAGE, "{type:'TEXT',ctime:'2024-05-06 09:00:00',username:'" + sender + "',userId:" + senderId + ",length:0,usersKey:'"
				+ usersKey + "',server_id:" + serverId + ",userImg:'',content:'" + StubServer.b64(text) + "',groupcreatuser:'2',groupname:'"
				+ StubServer.b64(sender) + "',groupImg:''}");
	}

	private void setPosition() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.27);
		fix.setLongitude(113.57);
		fix.setAccuracy(25);
		fix.setTime(System.currentTimeMillis());
		// This is a GPS fix with 25 m accuracy stamped now, set as the last known GPS location;
		// its 113.57 and 22.27 are what the fix and reply checks read back.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Stores a location policy for the whole day on these week days. */
	private void policy(String week) {
		LocationtypeVO type = Setting.getLocationtype();
		type.setWeek(week);
		// Times are seconds of the day: 0 to 86399 spans 00:00:00 through 23:59:59, so the hour at
		// which the test runs never matters.
		type.setStime(0L);
		type.setEtime(86399L);
		Setting.putLocationtype(type);
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// An alarm is matched by the action of the intent its PendingIntent holds. The first
			// match wins, and no match fails the test.
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		throw new AssertionError("no alarm " + action);
	}

	private long interval(String action) {
		return alarm(action).getIntervalMs();
	}

	/** Fires the service's alarm for this action and lets its receiver run. */
	private void fire(String action) {
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm(action));
		idleFor(10);
	}

	private NotifyVO notice(long serverId) {
		for (NotifyVO vo : new NotifyService(app).findNotifyByPage(0, 1000)) {
			if (vo.getServerId() == serverId) {
				return vo;
			}
		}
		throw new AssertionError("no notice " + serverId);
	}

	private WorkTaskVO task(long serverId) {
		// Only the "pend" list is searched, which is where a newly pushed task is expected to
		// appear.
		for (WorkTaskVO vo : new WorkTaskService(app).findWorkTaskFindByPage(0, 1000, "pend")) {
			if (vo.getServerId() == serverId) {
				return vo;
			}
		}
		throw new AssertionError("no task " + serverId);
	}

	private Intent intentOf(Class<? extends Activity> screen) {
		for (Notification n : notifications()) {
			Intent intent = shadowOf(n.contentIntent).getSavedIntent();
			// Notifications are matched by the screen class that their tap intent names, and the
			// first match wins.
			if (screen.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError("no notification opens " + screen.getSimpleName());
	}

	/** Opens the screen of the notification that leads to it, as a tap would. */
	private <T extends Activity> T open(Class<T> screen) {
		return open(screen, intentOf(screen));
	}

	private String sendmsg(String msg) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/socket/sendmsg").openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(("msg=" + URLEncoder.encode(msg, "UTF-8")).getBytes("UTF-8"));
		// The \A delimiter makes the Scanner return the whole body as one token, and an empty body
		// gives "".
		Scanner body = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
		return body.hasNext() ? body.next() : "";
	}
}
