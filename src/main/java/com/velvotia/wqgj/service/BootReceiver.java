/*
 * Records each broadcast it gets as a device event, typed by the intent's action and stamped with
 * the current time. The startup action gets the "开机" text and any other action gets "关机". The
 * event is saved through MobileventService, and only the startup action then starts SystemService.
 */
package com.velvotia.wqgj.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.MobileventVO;

/**
 * Keeps the device's boot and shutdown as events (uploaded by SystemService) and starts the
 * service after boot.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MobileventVO vo = new MobileventVO();
		vo.setType(intent.getAction());
		vo.setContent(Global.STARTUP_ACTION.equals(intent.getAction()) ? "开机" : "关机");
		vo.setCreatetime(TimeUtil.getInstance().getNowtime());
		new MobileventService(context).saveMobilevent(vo);
		if (Global.STARTUP_ACTION.equals(intent.getAction())) {
			context.startService(new Intent(context, SystemService.class));
		}
	}
}
