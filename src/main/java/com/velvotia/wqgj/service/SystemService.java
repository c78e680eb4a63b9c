/*
 * Runs the long-lived background work as a sticky started service. Alarms set by schedule
 * broadcast actions to alarmReceiver, which starts the heartbeat on the single worker thread, asks
 * for a location fix or starts an upload chain through AsyncDataLoader. Commands from the socket
 * lose their end mark on MINA's thread and are posted to the main thread for dispatch. A rate or
 * policy change there broadcasts RATE_LOCATION_ACTION, so the alarms are set again. Fixes come
 * back to locationListener, which saves track points and answers a pending IMLOCATE on the worker.
 */
package com.velvotia.wqgj.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.im.Longconnect;
import com.velvotia.wqgj.im.MinaLongconnect;
import com.velvotia.wqgj.im.SocketUtil;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.CommandUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.vo.MobileventVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * The app's background service, started after login. Its name is matched as text in
 * Global.SERVICE_NAME and the running-service checks. While a user is stored it keeps the socket
 * connection (heartbeat, reconnect) and hands each pushed command to CommandUtil, takes location
 * fixes as the stored location policy says (every inRate seconds on the working days and hours)
 * and uploads them every outRate seconds, and uploads the device events. The socket has its own
 * thread; commands and the local data are handled on the main thread, uploads with AsyncDataLoader.
 */
public class SystemService extends Service {

	private static final String TAG = "SystemService";

	/** 心跳间隔 */
	private static final int HEART_RATE = 60 * 1000;

	/**
	 * Only read and replaced on the worker thread, in heart and in the close queued by onDestroy,
	 * so connects and closes never overlap.
	 */
	private Longconnect longconnect;
	/** The socket's connect and writes, and the IMLOCATE answers, run here off the main thread. */
	private ExecutorService worker;
	/**
	 * Made while the service is built on the main thread, so the socket commands posted to it run
	 * on the main thread.
	 */
	private Handler handler = new Handler();
	private CommandUtil commandUtil;
	private LocationService locationService;
	private MobileventService mobileventService;
	private HttpUtil httpUtil;
	/**
	 * Created on first use by locate and then reused; it is started for each fix and stopped again
	 * by the listener.
	 */
	private LocationClient locationClient;
	/** The fix asked for is a track point (else only an IMLOCATE answer). */
	private boolean tracking;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Setting must be ready before schedule reads the location policy and before any alarm
		// fires.
		Setting.setSettings(this);
		commandUtil = new CommandUtil(this);
		locationService = new LocationService(this);
		mobileventService = new MobileventService(this);
		httpUtil = new HttpUtil(this);
		// One thread, so heartbeats, reconnects and the final close run in the order they were
		// queued.
		worker = Executors.newSingleThreadExecutor();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Global.SEND_HEART_ACTION);
		filter.addAction(Global.LOCATION_ACTION);
		filter.addAction(Global.UPLOAD_LOCATION_ACTION);
		filter.addAction(Global.EVENTCOMMINT_ACTION);
		filter.addAction(Global.RATE_LOCATION_ACTION);
		// Registered before schedule, so the first alarm already has a receiver.
		registerReceiver(alarmReceiver, filter);
		schedule();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start, including the restart after a START_STICKY kill, runs a heartbeat at once
		// instead of waiting up to a minute for the first alarm.
		worker.execute(heart);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(alarmReceiver);
		if (locationClient != null) {
			locationClient.stop();
		}
		// The close is queued rather than run here, so it follows any heartbeat still on the
		// worker; shutdown lets queued tasks finish but takes no new ones.
		worker.execute(new Runnable() {
			public void run() {
				closeConnect();
			}
		});
		worker.shutdown();
		super.onDestroy();
	}

	/** Sets the repeating alarms; called again when the location policy changes. */
	private void schedule() {
		LocationtypeVO type = Setting.getLocationtype();
		repeat(Global.SEND_HEART_ACTION, HEART_RATE);
		// Rates are stored in seconds: an inRate of 300 gives an alarm every 300000 ms, the first
		// one 300 s from now.
		repeat(Global.LOCATION_ACTION, type.getInRate() * 1000L);
		repeat(Global.UPLOAD_LOCATION_ACTION, type.getOutRate() * 1000L);
		repeat(Global.EVENTCOMMINT_ACTION, Global.MOBILEEVENT_UPLOAD_RATE);
	}

	private void repeat(String action, long rate) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Each action gives its own broadcast intent, and setting an alarm again with an equal
		// PendingIntent replaces the old one, so calling schedule again changes the rates rather
		// than adding alarms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + rate, rate,
				PendingIntent.getBroadcast(this, 0, new Intent(action), 0));
	}

	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case Global.SEND_HEART_ACTION:
				worker.execute(heart);
				break;
			case Global.LOCATION_ACTION:
				// A fix is asked for only while a user is stored and today and now fall within the
				// policy's working week and hours; otherwise the alarm does nothing.
				LocationtypeVO type = Setting.getLocationtype();
				if (Setting.getUser() != null && TimeUtil.isWorkWeek(type.getWeek())
						&& TimeUtil.isWorkTime(type.getStime(), type.getEtime())) {
					// Marks the coming fix as a track point, so the listener saves it.
					tracking = true;
					locate();
				}
				break;
			case Global.UPLOAD_LOCATION_ACTION:
				// Each alarm starts a fresh chain, which goes on batch by batch while uploads and
				// deletes succeed.
				new AsyncDataLoader(uploadLocusCallback).execute();
				break;
			case Global.EVENTCOMMINT_ACTION:
				new AsyncDataLoader(uploadMobileventCallback).execute();
				break;
			case Global.RATE_LOCATION_ACTION:
				// Sent by dispatch after a new policy or new rates are stored; all four alarms are
				// set again from the stored values.
				schedule();
				break;
			}
		}
	};

	/** 心跳: connects (again) when the connection is gone, else sends the AUTH packet again. */
	private Runnable heart = new Runnable() {
		public void run() {
			try {
				UserVO user = Setting.getUser();
				IoSession session = longconnect == null ? null : longconnect.getSession();
				// With no user stored the connection is closed and not reopened, so after a logout
				// the socket stops at the next heartbeat.
				if (user == null) {
					closeConnect();
				} else if (session == null || !session.isConnected()) {
					closeConnect();
					// A lost session is closed fully and a new connector is made, since a disposed
					// connector can't connect again.
					longconnect = new MinaLongconnect(user.getSocketIpaddress(), Integer.parseInt(user.getSocketPort()), socketHandler);
					ConnectFuture future = longconnect.connect();
					// Blocks the worker until the connect ends, at most the connector's 10 s
					// timeout, which is why heart never runs on the main thread.
					future.awaitUninterruptibly();
					// If the connect failed, getSession throws, the catch below logs it and the
					// next heartbeat tries again; a new session always gets the AUTH packet first.
					future.getSession().write(SocketUtil.getSocketpackage(user, Global.SOCKET_TYPE_AUTH).toString());
				} else {
					// On a live session the AUTH packet itself serves as the heartbeat.
					session.write(SocketUtil.getSocketpackage(user, Global.SOCKET_TYPE_AUTH).toString());
				}
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}
	};

	/**
	 * Leaves longconnect null, which heart reads as no session.
	 */
	private void closeConnect() {
		if (longconnect != null) {
			longconnect.closeConnect();
			longconnect = null;
		}
	}

	private IoHandlerAdapter socketHandler = new IoHandlerAdapter() {
		@Override
		public void messageReceived(IoSession session, Object message) throws Exception {
			// SimpleDecoder hands on each command with its "eof" end mark.
			final String data = message.toString().substring(0, message.toString().length() - 3);
			// messageReceived runs on MINA's I/O thread, so the command is handed to the main
			// thread, where Setting and the local data are used; a received "{...}eof" arrives
			// there as "{...}".
			handler.post(new Runnable() {
				public void run() {
					try {
						dispatch(data);
					} catch (Exception e) {
						LogUtil.info(e);
					}
				}
			});
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) {
			Log.e(TAG, "socket", cause);
		}
	};

	/** 远程命令分发 */
	private void dispatch(String data) throws Exception {
		// Bad JSON or a packet without a type throws here and is logged by the posting runnable;
		// unknown types fall through the switch and are ignored.
		JSONObject packet = new JSONObject(data);
		UserVO user = Setting.getUser();
		switch (packet.getString("type")) {
		case Global.SOCKET_TYPE_MESSAGE:
			commandUtil.newMessageNew(data, user);
			break;
		case Global.SOCKET_TYPE_NOTICE:
			commandUtil.notice(data);
			break;
		case Global.SOCKET_TYPE_VERSION:
			commandUtil.version(data);
			break;
		case Global.SOCKET_TYPE_INFORMATION_NEW:
			commandUtil.information_new(data);
			break;
		case Global.SOCKET_TYPE_VISITTASK_NEW:
			commandUtil.visitNew(data);
			break;
		case Global.SOCKET_TYPE_WORKLOG_NEW:
			commandUtil.worklogNew(data);
			break;
		case Global.SOCKET_TYPE_WORKLOG_HANDLED:
			commandUtil.worklogHandled(data);
			break;
		case Global.SOCKET_TYPE_CUSTOM_EDIT:
			commandUtil.customer_update(data);
			break;
		case Global.SOCKET_TYPE_CUSTOM_SHARE:
			commandUtil.customer_share(data);
			break;
		case Global.SOCKET_TYPE_CUSTOM_VISIT_CONTENT:
			commandUtil.customer_visit(data);
			break;
		case Global.SOCKET_TYPE_LINKMAN_SAVE_OR_EDIT:
			commandUtil.customer_contact_editORupdate(data);
			break;
		case Global.SOCKET_TYPE_LINKMAN_DELETE:
			commandUtil.customer_contact_del(data);
			break;
		case Global.SOCKET_TYPE_APPLY_NEW:
			commandUtil.applyNew(data, user);
			break;
		case Global.SOCKET_TYPE_APPLY_HANDLE:
			commandUtil.applyHandleResult(data);
			break;
		case Global.SOCKET_TYPE_APPLY_TRANSFER:
			commandUtil.applyTransfer(data);
			break;
		case Global.SOCKET_TYPE_APPLY_TRANSFER_NOTICE_USER:
			commandUtil.applyTransferNoticeUser(data);
			break;
		case Global.SCOKET_TYPE_TASK_NEW:
			commandUtil.worktaskNew(data, user);
			break;
		case Global.SCOKET_TYPE_TASK_COMPLETE:
			commandUtil.taskfeedback(data, user);
			break;
		case Global.SOCKET_TYPE_LOCTYEP:
			commandUtil.loctype(data);
			// loctype stores the new policy first, then the broadcast makes alarmReceiver call
			// schedule with it.
			sendBroadcast(new Intent(Global.RATE_LOCATION_ACTION));
			break;
		case Global.SOCKET_TYPE_RATE:
			// New rates only: {inRate, outRate} in seconds.
			JSONObject rate = packet.getJSONObject("data");
			// Only the two rates are replaced; the stored policy's days, hours and type stay as
			// they were.
			LocationtypeVO type = Setting.getLocationtype();
			type.setInRate(rate.getInt("inRate"));
			type.setOutRate(rate.getInt("outRate"));
			Setting.putLocationtype(type);
			sendBroadcast(new Intent(Global.RATE_LOCATION_ACTION));
			break;
		case Global.SOCKET_TYPE_IMLOCATE:
			// Another user asks where this one is: the next fix is sent to them.
			Setting.setImlocatetomobile(packet.getString("mobile"));
			// tracking is not set here, so this fix only goes to the asker and is saved as a track
			// point only if a tracking fix was already pending.
			locate();
			break;
		case Global.SOCKET_TYPE_IMLOCATE_REPLY:
			commandUtil.imLocateReply(data);
			break;
		}
	}

	/** Asks the location client for one fix. */
	private void locate() {
		// Options are set once: GPS on, coordinates in bd09ll, with an address.
		if (locationClient == null) {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			locationClient = new LocationClient(this);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(locationListener);
		}
		// Each call asks for one fix, and the listener stops the client once it arrives.
		locationClient.start();
	}

	private BDLocationListener locationListener = new BDLocationListener() {
		public void onReceiveLocation(BDLocation location) {
			// Stopped before the null check, so even an empty answer ends the request.
			locationClient.stop();
			if (location == null) {
				return;
			}
			final LocationVO vo = new LocationVO();
			vo.setLongitude(location.getLongitude());
			vo.setLatitude(location.getLatitude());
			vo.setRadius(location.getRadius());
			vo.setAddress(location.getAddrStr());
			vo.setCreateTime(location.getTime());
			vo.setLocationType(Setting.getLocationtype().getType());
			// The flag is cleared after saving, so one alarm yields one track point.
			if (tracking) {
				locationService.saveLocus(vo);
				tracking = false;
			}
			final String toMobile = Setting.getImlocatetomobile();
			if (!TextUtils.isEmpty(toMobile)) {
				// Cleared before replying, so each request gets one answer even if another fix
				// arrives.
				Setting.setImlocatetomobile("");
				// The reply is sent on the worker, so the network send stays off the callback's
				// thread.
				worker.execute(new Runnable() {
					public void run() {
						imLocateReply(vo, toMobile);
					}
				});
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	/** 即时定位回复: the fix goes to the asking user as IMLOCATE_REPLY. */
	private void imLocateReply(LocationVO vo, String toMobile) {
		try {
			UserVO user = Setting.getUser();
			// After a logout since the request, no reply is sent.
			if (user == null) {
				return;
			}
			JSONObject data = new JSONObject();
			data.put("username", user.getName());
			data.put("time", vo.getCreateTime());
			data.put("address", vo.getAddress());
			data.put("lng", vo.getLongitude());
			data.put("lat", vo.getLatitude());
			data.put("radius", vo.getRadius());
			data.put("locType", vo.getLocationType());
			httpUtil.sendmsg(SocketUtil.getSocketpackage(user, Global.SOCKET_TYPE_IMLOCATE_REPLY, toMobile, data));
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}

	/** Uploads the kept fixes, LOCATION_UPLOAD_SIZE at a time; each uploaded batch is deleted and the next follows. */
	private AsyncDataLoader.Callback uploadLocusCallback = new AsyncDataLoader.Callback() {
		List<LocationVO> locus;
		String result;

		public void onPrepare() {
			// Read on the UI thread; these fields are reused by every run of the chain, which
			// works because loads run one after another.
			locus = locationService.findLocus(Global.LOCATION_UPLOAD_SIZE);
			// Reset so that an empty batch or a missing user leaves no result from the previous
			// run.
			result = null;
		}

		public void onStart() {
			UserVO user = Setting.getUser();
			if (user != null && locus != null && locus.size() > 0) {
				result = httpUtil.post("/location/submitlocus", SynchronizationUtil.getLocationarray(locus, user.getMobile()));
			}
		}

		public void onFinish() {
			// The next batch starts only after the server accepted this one and its ids were
			// deleted; otherwise the rows stay and the next alarm retries them.
			if (ResultUtil.getInstance().checkResultOnStart(result, SystemService.this)
					&& locationService.deleteLocusByIds(SynchronizationUtil.getLocusarray(locus))) {
				new AsyncDataLoader(this).execute();
			}
		}
	};

	/** Uploads the kept device events, MOBILEEVENT_UPLOAD_SIZE at a time, deleting what was uploaded. */
	private AsyncDataLoader.Callback uploadMobileventCallback = new AsyncDataLoader.Callback() {
		List<MobileventVO> events;
		String result;

		public void onPrepare() {
			events = mobileventService.findMobileventAll(Global.MOBILEEVENT_UPLOAD_SIZE);
			result = null;
		}

		public void onStart() {
			UserVO user = Setting.getUser();
			if (user != null && events != null && events.size() > 0) {
				result = httpUtil.post("/mobilevent/submitevent", SynchronizationUtil.getMobileventarray(events, user.getMobile()));
			}
		}

		// Works as in uploadLocusCallback: a batch is deleted only after the server accepted it,
		// and then the next one follows.
		public void onFinish() {
			if (ResultUtil.getInstance().checkResultOnStart(result, SystemService.this)
					&& mobileventService.deleteMobileventByIds(SynchronizationUtil.getEventarray(events))) {
				new AsyncDataLoader(this).execute();
			}
		}
	};
}
