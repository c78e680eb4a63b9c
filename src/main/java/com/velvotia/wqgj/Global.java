/*
 * Central holder of app-wide constants: request codes, storage folder paths under one root,
 * message and broadcast tag strings, and model and business-version keys, plus a few mutable
 * static flags shared across the process. The static helpers work only from their arguments. The
 * screen-size methods read the current display metrics through an Activity, and the two converters
 * scale between dp and px by the Context's display density. getUsersKEY turns a sender and a
 * comma-separated recipient list into a sorted participant key, and no method depends on another
 * being called first.
 */
package com.velvotia.wqgj;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;

public class Global {

	/**
	 * Request codes for picking or capturing images and videos; the four values 0–3 are distinct,
	 * so a result handler can tell them apart.
	 */
	public final static int IMAGE_ALBUMS_CODE = 0; //获取图库
	public final static int VIDEO_ALBUMS_CODE = 2; //获取图库视频
	public final static int IMAGE_ADD_CODE = 1; //获取拍摄
	public final static int VIDEO_ADD_CODE = 3; //获取拍摄视频

	public final static String IMAGE_UNSPECIFIED = "image/*";
	public final static String API_SERVICE_URI = "http://api.appserver.example";
	public final static String AUTH_SERVICE_URI = "http://control.appserver.example/mjs";
	public final static String APP_SKIN_PATH = "/data/data/com.velvotia.wqgj.activity/skins/";
	
	public static final int WRTE_BUFFER_SIZE = 32767;// 写文件缓冲区大小

	public static final int SYNCH_COUNT = 1;// 同步次数，第一次注册同步数据

	public static final String DB_NAME = "wqgj.db";
	public static final int READ_BUFFER_SIZE = 32767;// 读文件缓冲区大小

	public static final int DB_VERSION = 9;

	public static final boolean isDebug = true;

	/**
	 * Mutable static shared by every caller in the process, with no synchronization in this class.
	 */
	public static int loading_process = 0;

	/**
	 * Root for the storage paths below; each is this prefix plus a sub-folder, e.g. PICTURE is
	 * "/wqgj/picture/".
	 */
	public static final String WQGJ_FOLDER = "/wqgj";

	public static final String PICTURE = WQGJ_FOLDER + "/picture/";

	public static final String VERSION = WQGJ_FOLDER + "/version/";

	public static final String TEMP = WQGJ_FOLDER + "/temp/";

	/**
	 * Unlike most of its neighbours, this path has no trailing slash (MESSAGE_DIR is the same), so
	 * callers must add the separator before a file name.
	 */
	public static final String DOWNLOAD = WQGJ_FOLDER + "/download";

	public static final String INFORMATIONPATH = WQGJ_FOLDER + "/information/";

	public static final String DAILYLOG = WQGJ_FOLDER + "/dailylog/";

	public static final String ERROR_LOG = WQGJ_FOLDER + "/errorLog/";

	public static final String MESSAGE_DIR = WQGJ_FOLDER + "/chat";

	public static final String MESSAGE_IMAGE = MESSAGE_DIR + "/image";

	public static final String MESSAGE_VOICE = MESSAGE_DIR + "/voice";

	/**
	 * Message type tags are matched on their exact string value, which in some cases differs from
	 * the constant's name.
	 */
	public static final String SOCKET_TYPE_IMLOCATE = "IMLOCATE"; //即使定位

	public static final String SOCKET_TYPE_IMLOCATE_REPLY = "IMLOCATE_REPLY"; //即使定位回复

	public static final String SOCKET_TYPE_RATE = "RATE";

	public static final String SOCKET_TYPE_MSGOK = "MSGOK";

	public static final String SOCKET_TYPE_AUTH = "AUTH";

	public static final String SOCKET_TYPE_MESSAGE = "MESSAGE_NEW";

	public static final String SOCKET_TYPE_NOTICE = "NOTIECE";

	public static final String SOCKET_TYPE_VERSION = "VERSION";

	public static final String SOCKET_TYPE_INFORMATION_NEW = "INFORMATION_NEW";

	public static final String SOCKET_TYPE_VISITTASK_NEW = "VISITTASK_NEW";

	public static final String SOCKET_TYPE_WORKLOG_NEW = "WORKLOG_NEW";

	public static final String SOCKET_TYPE_WORKLOG_HANDLED = "WORKLOG_HANDLED";

	public static final String SOCKET_TYPE_CUSTOM_EDIT = "CUSTOM_EDIT";

	public static final String SOCKET_TYPE_CUSTOM_SHARE = "CUSTOM_SHARE";

	public static final String SOCKET_TYPE_CUSTOM_VISIT_CONTENT = "CUSTOM_VISIT_CONTENT"; //客户记录

	public static final String SOCKET_TYPE_LINKMAN_SAVE_OR_EDIT = "LINKMAN_SAVE_OR_EDIT";

	public static final String SOCKET_TYPE_LINKMAN_DELETE = "LINKMAN_DELETE";

	public final static String SOCKET_TYPE_APPLY_NEW = "APPLY_NEW";

	public final static String SOCKET_TYPE_APPLY_HANDLE = "APPLY_HANDLE";

	public final static String SOCKET_TYPE_APPLY_TRANSFER = "APPLY_TRANSFER"; //申领转让

	public final static String SOCKET_TYPE_APPLY_TRANSFER_NOTICE_USER = "APPLY_TRANSFER_NOTICE_USER"; //通知用户转让

	public final static String SCOKET_TYPE_TASK_NEW = "TASK_NEW"; //分配任务

	public final static String SCOKET_TYPE_TASK_COMPLETE = "TASK_COMPLETE"; //完成任务

	public final static String SOCKET_TYPE_LOCTYEP = "LOCTYPE";

	public final static String BROADCAST_TYPE_NOTIFY_REPLY_SUBMIT = "com.velvotia.wqgj.notify.reply.submit";

	public final static String BROADCAST_TYPE_APT_FILTER_SUBMIT = "com.velvotia.wqgj.apt.filter.submit";

	public static final String PUSH_MODEL_TYPE_NOTIFY_NEW = "NOTIFY_NEW";

	public static final String PUSH_MODEL_TYPE_APT_WAIT_HANDLE = "APT_WAIT_HANDLE";

	public static final String PUSH_MODEL_TYPE_APT_HANDLED = "APT_HANDLED";

	public static final String PUSH_MODEL_TYPE_APT_TYPE_UPDATE = "APT_TYPE_UPDATE";

	public static final String PUSH_MODEL_TYPE_APT_URGE = "APT_URGE";

	public static final String UPLOAD_LOCATION_ACTION = "android.intent.UPLOAD_LOCATION";

	public static final String LOCATION_ACTION = "android.intent.LOCATION";

	public static final String EVENTCOMMINT_ACTION = "android.intent.EVENTCOMMINT";

	public static final String IMESSAGE_ACTION = "android.intent.IMESSAGE";

	public static final String SEND_HEART_ACTION = "android.intent.SEND_HEART";

	public static final String UPLOAD_LOGINSTATUS_ACTION = "android.intent.UPLOAD_LOGINSTATUS_ACTION";

	public static final String RATE_LOCATION_ACTION = "com.velvotia.wqgj.rate";

	/**
	 * These two values are the platform's shutdown and boot-completed broadcast actions; the other
	 * *_ACTION strings above are app-defined names.
	 */
	public static final String SHUTDOWN_ACTION = "android.intent.action.ACTION_SHUTDOWN";

	public static final String STARTUP_ACTION = "android.intent.action.BOOT_COMPLETED";

	public static int MESSAGE_NOTICE_CODE = 1000;

	public static int VERSION_NOTICE_CODE = 0;

	public static int NEW_MESSAGE_NOTICE_CODE = 1;

	public static final String SERVICE_NAME = "com.velvotia.wqgj.service.SystemService";

	/**
	 * Mutable process-wide flags; they start false, and nothing in this class changes them.
	 */
	public static boolean WINDOW_STATUS = false;

	public static boolean GROUP_WINDOW_STATUS = false;

	public static final int LOCATION_UPLOAD_SIZE = 50;
	
	public static final String DEFAULT_LOCATION_TYPE="BD";
	
	/**
	 * 得到屏幕宽度
	 * @param context
	 * @return
	 */
	public static int getWindowWidth(Context context) {
		// The Context must be an Activity, or the cast throws ClassCastException; the width is in
		// pixels, taken from the default display's current metrics.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		return dm.widthPixels;
	}
	
	
	/**
	 * 得到屏幕高度
	 * @param context
	 * @return
	 */
	public static int getWindowHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		return dm.heightPixels;
	}
	
	
	/**
	 * Returns a participant key and a message key joined by a comma. Group case: toUser "5,3" with
	 * userID "4" gives "3,4,5,<current millis>|4". Direct case: toUser "7" with userID "2" gives
	 * "2,7,0|0". Duplicates are kept. A parse failure (null, non-numeric or empty entry) is caught
	 * and leaves only what was built so far, often just ",".
	 */
	public static String getUsersKEY(String userID, String toUser) {
		String usersKey = "";
		String msgKey ="";
		try {
			// Any comma selects the group path, even with one id: split drops trailing empty
			// strings, so "5," yields participants userID and 5 plus a timestamped message key.
			if (toUser.indexOf(",") > -1) {
				String[] userObj = toUser.split("\\,");

				int maxLeng = 0;
				Long temp = 0l;
				// The array is one slot longer than the recipient list, so userID fits in the last
				// slot at index maxLeng, which equals userObj.length after the loop.
				Long[] allUser = new Long[userObj.length + 1];
				for (int i = 0; i < userObj.length; i++) {
					System.out.println("----" + i + "的值是:" + userObj[i]);
					allUser[i] = Long.valueOf(userObj[i]);
					maxLeng = i + 1;
				}
				allUser[maxLeng] = Long.valueOf(userID);
				// Exchange sort into ascending numeric order, so the key is the same whichever
				// participant sends; values compare as longs, so 10 sorts after 9.
				for (int i = 0; i < allUser.length; i++) {
					for (int j = i; j < allUser.length; j++) {
						if (allUser[i] > allUser[j]) {
							temp = allUser[i];
							allUser[i] = allUser[j];
							allUser[j] = temp;
						}
					}
				}
				for (int k = 0; k < allUser.length; k++) {
					usersKey += allUser[k] + ",";
				}
				// Drops the trailing comma left by the loop; the array always holds at least
				// userID, so the string is never empty here.
				usersKey = usersKey.substring(0, usersKey.length() - 1);
				msgKey =  String.valueOf(new Date().getTime())+"|"+userID;

			} else {
				Long topUser = Long.valueOf(toUser);
				// Puts the smaller id first, compared numerically; userID is appended as given,
				// while toUser is re-printed from its parsed value.
				if (Long.valueOf(userID) < topUser) {
					usersKey = userID + "," + topUser;
				} else {
					usersKey = topUser + "," + userID;
				}
				msgKey = "0|0";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The separating comma is always present, even when a failure left both parts empty.
		return usersKey+","+msgKey;

	}

	/**
	 * Converts dp to px by scaling with the display density; the signed 0.5 plus the truncating
	 * cast round half away from zero.
	 */
	public static int convertDipOrPx(Context context, int size) {
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		int sign = 1;
		if (size < 0) {
			sign = -1;
		}
		// Example at density 1.5: size 3 gives 4.5 + 0.5 = 5, size -3 gives -4.5 - 0.5 = -5, and
		// size 10 gives 15.5, cast to 15.
		return (int) (metrics.density * size + 0.5f * sign);
	}

	/**
	 * Converts px to dp by dividing by the density, with the same rounding; at density 2.0, size 5
	 * gives 2.5 + 0.5 = 3 and size 1080 gives 540.
	 */
	public static int convertPxOrDip(Context context, int size) {
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		int sign = 1;
		if (size < 0) {
			sign = -1;
		}
		return (int) (size / metrics.density + 0.5f * sign);
	}




	public static void log(String tag, String str) {
		Log.i(tag, str);
	}
	

	/**
	 * Builds a new single-entry map on each call, with the same fixed name as key and value, so
	 * callers may modify it freely.
	 */
	public static HashMap<String, String> getCompanyconfig() {
		HashMap<String, String> companyIds = new HashMap<String, String>();
		companyIds.put("中国移动通信集团广东有限公司珠海分公司", "中国移动通信集团广东有限公司珠海分公司");
		return companyIds;
	}
	
	public final static int PHOTOHRAPH = 1;
	public final static int NONE = 0;
	public final static int PHOTOZOOM = 2;
	public final static int PHOTORESOULT = 3;
	
	
	public final static String MODEL_ACTIVITYUPLOAD="ACTIVITY_UPLOAD";
	public final static String MODEL_DAILYLOG="DAILY_LOG";
	public final static String MODEL_WEEKLOG="WEEK_LOG";
	public final static int RESULT_SELECT_LINE_AND_SHOPS_CODE=120;
	
	/**
	 * Evaluates to 36,000,000, well inside the int range.
	 */
	public final static int MOBILEEVENT_UPLOAD_RATE=60*60*10*1000;
	public final static int MOBILEEVENT_UPLOAD_SIZE=50;
	//选择类型
	public final static int XC=0;//巡查
	public final static int PZ=1;//抽查
	
	public final static String appType ="YX";
	
	public final static String BIZ_VERSION_XUNDIAN ="V_XUNDIAN";//巡店
	
	
	public final static String BIZ_VERSION_XIAOSHOU ="V_XIAOSHOU";//销售
	
	
	public final static String BIZ_VERSION_BASE ="V_BASE";//基础
	
	public final static String BIZ_VERSION_SHOUHOU ="V_SHOUHOU";//售后版
	
	public final static String BIZ_VERSION_DAOGOU ="V_DAOGOU";//导购版
	
	
	public final static String LOCATE_MAP_INFOMATION_TYPE ="LOCATE_MAP_INFOMATION_TYPE";//资料定位
	
	public final static String LOCATE_MAP_NEWCUSTOM_TYPE ="LOCATE_MAP_NEWCUSTOM_TYPE";//新建客户
	
	public final static String LOCATE_MAP_DAILYLOG_TYPE ="LOCATE_MAP_DAILYLOG_TYPE";//日志
	
	public final static String LOCATE_MAP_ATTENDANCE_TYPE ="LOCATE_MAP_ATTENDANCE_TYPE";//考勤
	
	public final static String LOCATE_MAP_WORKLOG_TYPE ="LOCATE_MAP_WORKLOG_TYPE";//工作流程
	
	public final static String LOCATE_MAP_ACTIVITYUPLOAD_TYPE ="LOCATE_MAP_ACTIVITYUPLOAD_TYPE";//活动流程
	
	public final static String LOCATE_MAP_POI_TYPE ="LOCATE_MAP_POI_TYPE";//使用关键字POI搜索地址
	
	public final static String LOCATE_MAP_NEWSHOPS_TYPE ="LOCATE_MAP_NEWSHOPS_TYPE";//使用新建门店搜索地址
	
	
	public final static int  ACTIVITY_RESULT_SELECT_RADIO_USER=1102;//选择单人
	
	public final static int  ACTIVITY_RESULT_APT_NEW_SELECT_HANDLER=1103;//创建审批选择处理人
	
}
