/*
 * Turns each push custom message into a local effect. A new notice becomes a notification that
 * opens NotifydetailActivity for the id. The waiting, handled and urged apply states become an
 * apply notification, and an apply-type update only sets a flag. Any other type is ignored.
 */
package com.velvotia.wqgj.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.NotifydetailActivity;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.NotificationUtil;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Custom messages of the push service: the content type is a Global.PUSH_MODEL_TYPE_*, the extra
 * JSON holds the record's id (and urgent_content for an urge).
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String type = intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE);
			String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
			String content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			// A missing or malformed extra makes JSONObject throw, and so does a missing id below;
			// the catch prints it and no notification is shown.
			JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			// Setting is set up with this context before NotificationUtil runs or the flag is
			// written.
			Setting.setSettings(context);
			if (Global.PUSH_MODEL_TYPE_NOTIFY_NEW.equals(type)) {
				NotificationUtil.getInstance(context).showNotify(title, content, NotifydetailActivity.class, extra.getLong("id"));
			} else if (Global.PUSH_MODEL_TYPE_APT_WAIT_HANDLE.equals(type) || Global.PUSH_MODEL_TYPE_APT_HANDLED.equals(type)
					|| Global.PUSH_MODEL_TYPE_APT_URGE.equals(type)) {
				// optString gives an empty string when the extra has no urgent_content, as for the
				// waiting and handled states.
				NotificationUtil.getInstance(context).showAptnew(title, content, extra.getLong("id"), extra.optString("urgent_content"));
			} else if (Global.PUSH_MODEL_TYPE_APT_TYPE_UPDATE.equals(type)) {
				// The apply types are loaded again at the next start (WelcomeActivity).
				Setting.setIsUpdateAptype(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
