package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void launcherActivityStartsAndShowsItsScreen() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);

		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, main).setup().get();
		TextView company = (TextView) activity.findViewById(R.id.company_name);
		assertTrue(activity.findViewById(R.id.welcome_layout).isShown());
		assertEquals(activity.getString(R.string.company_name), company.getText().toString());
	}
}
