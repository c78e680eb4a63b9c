package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SignVisitActivityTest extends VisitTestCase {

	private static ListView visits(SignVisitActivity screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.visit_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	@Test
	public void theVisitsAtASignPointAndThoseItsSignOutFinished() throws Exception {
		fixAt(39.915, 116.465);
		// The finish notice plays a tone the device's player knows.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		final RoundPoiActivity round = (RoundPoiActivity) openTile("13800000001", "index_tab", "MY_SIGNINOROUT");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return round.findViewById(R.id.round_poi_btn).getVisibility() == View.VISIBLE;
			}
		});
		round.findViewById(R.id.round_poi_btn).performClick();
		RoundPoiListActivity near = next(RoundPoiListActivity.class);
		tapRow((ListView) near.findViewById(R.id.poi_listview), 0);
		final SignActivity sign = next(SignActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(sign, R.id.sign_num_text).startsWith("共有");
			}
		});

		sign.findViewById(R.id.visit_btn).performClick();
		ListView tied = visits(next(SignVisitActivity.class));
		assertEquals(1, tied.getAdapter().getCount());
		assertEquals("巡查东门超市", rowText(tied, 0, R.id.title_text));
		tapRow(tied, 0);
		assertEquals("巡查东门超市", text(next(VisitDetailActivity.class), R.id.title_text));

		sign.findViewById(R.id.sign_in_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sign.findViewById(R.id.sign_in_layout).getVisibility() == View.VISIBLE;
			}
		});
		sign.findViewById(R.id.sign_out_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sign.findViewById(R.id.sign_in_btn).getVisibility() == View.VISIBLE;
			}
		});
		TextView notice = (TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.new_data_toast_message);
		notice.performClick();
		ListView finished = visits(next(SignVisitActivity.class));
		assertEquals(1, finished.getAdapter().getCount());
		assertEquals("巡查东门超市", rowText(finished, 0, R.id.title_text));
		assertEquals("true", server.find("visits", "id", 1).getString("status"));
	}
}
