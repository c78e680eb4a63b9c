/*
 * Checks edition switching from the settings tab: a signed-in user opens the edition list, sees
 * which entry is in use, picks the other one and confirms the restart warning. The choice is then
 * stored on the user, so the next launch goes to DGMainActivity.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.AppTestCase;
import com.velvotia.wqgj.setting.Setting;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BizversionSelectActivityTest extends AppTestCase {

	@Test
	public void theChosenEditionOpensAtTheNextStart() throws Exception {
		SettingActivity setting = (SettingActivity) tab(signIn("13800000002"), "manage_tab");
		setting.findViewById(R.id.bbqhLayout).performClick();
		BizversionSelectActivity select = next(BizversionSelectActivity.class);

		ListView list = (ListView) select.findViewById(R.id.bizversionListview);
		List<String> names = new ArrayList<String>();
		View daogou = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.nameView);
			if (name != null) {
				// Each row is recorded as its name plus " *" when its useingImg is shown, so one
				// string assertion checks both the order of the rows and which entry is in use.
				names.add(name.getText() + (row.findViewById(R.id.useingImg).isShown() ? " *" : ""));
				if ("导购版".equals(name.getText().toString())) {
					daogou = row;
				}
			}
		}
		assertEquals("[销售版(默认) *, 导购版]", names.toString());

		daogou.performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("版本切换后需要重新启动程序才能生效,确定要切换至导购版吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idleFor(0) runs the main-thread work queued by the confirm click, so the finishing state
		// and the stored version can be checked after it.
		idleFor(0);
		assertTrue(select.isFinishing());
		assertEquals("V_DAOGOU", Setting.getUser().getUseingVersion());

		launch();
		next(DGMainActivity.class);
	}
}
