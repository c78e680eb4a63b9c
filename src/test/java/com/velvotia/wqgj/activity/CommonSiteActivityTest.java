/*
 * Toggles the message-sound checkbox on the screen reached from the settings tab's xxtzLayout row.
 * It checks that Setting.getIsPlaySound follows the checkbox, and that the next notification from
 * NotificationUtil has no defaults and no sound when the switch is off, and DEFAULT_ALL when it is
 * on.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.NotificationUtil;

import org.junit.Test;

/** The message-sound switch of the settings tab, as the notifications then read it. */
public class CommonSiteActivityTest extends AppTestCase {

	/**
	 * Posts through showNotify and reads the notification back from the shadow NotificationManager
	 * by MESSAGE_NOTICE_CODE, so whatever is latest under that code is what gets checked.
	 */
	private Notification notice(long id) {
		int code = Global.MESSAGE_NOTICE_CODE;
		NotificationUtil.getInstance(app).showNotify("新的公告", "周五例会", NotifydetailActivity.class, id);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(code);
	}

	@Test
	public void soundOffSilencesTheNextNotificationAndOnRestoresIt() throws Exception {
		SettingActivity setting = (SettingActivity) tab(signIn("13800000002"), "manage_tab");
		setting.findViewById(R.id.xxtzLayout).performClick();
		CommonSiteActivity site = next(CommonSiteActivity.class);
		CheckBox sound = (CheckBox) site.findViewById(R.id.message_check_btn);
		assertTrue(sound.isChecked());

		sound.performClick();
		assertFalse(Setting.getIsPlaySound());
		Notification silent = notice(1L);
		assertEquals(0, silent.defaults);
		assertEquals(null, silent.sound);

		sound.performClick();
		assertTrue(Setting.getIsPlaySound());
		assertEquals(Notification.DEFAULT_ALL, notice(2L).defaults);
	}
}
