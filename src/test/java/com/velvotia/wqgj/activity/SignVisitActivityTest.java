/*
 * Follows the related-visits screen reached from a sign screen by two routes. Before signing, it
 * is opened through the visit button; after signing out, it is opened through the completion
 * notice. Both routes open SignVisitActivity, whose list adapter is set only after loading, so
 * visits() polls for it before any row is read.
 */
package com.velvotia.wqgj.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SignVisitActivityTest extends VisitTestCase {

	/**
	 * Blocks until the adapter is set; a null adapter means the visits have not loaded yet.
	 */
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
		knownTone();
		RoundPoiActivity round = nearbyPoints();
		round.findViewById(R.id.round_poi_btn).performClick();
		SignActivity sign = sign(next(RoundPoiListActivity.class), 0);

		sign.findViewById(R.id.visit_btn).performClick();
		ListView tied = visits(next(SignVisitActivity.class));
		assertEquals(1, tied.getAdapter().getCount());
		assertEquals("巡查东门超市", rowText(tied, 0, R.id.title_text));
		tapRow(tied, 0);
		assertEquals("巡查东门超市", text(next(VisitDetailActivity.class), R.id.title_text));

		// Signing out finishes the related visit, which is what makes the notice appear.
		signInThenOut(sign);
		TextView notice = (TextView) popup().findViewById(R.id.new_data_toast_message);
		notice.performClick();
		ListView finished = visits(next(SignVisitActivity.class));
		assertEquals(1, finished.getAdapter().getCount());
		assertEquals("巡查东门超市", rowText(finished, 0, R.id.title_text));
		// The same visit is listed by both routes, and after the sign-out the server records it as
		// done.
		assertEquals("true", server.find("visits", "id", 1).getString("status"));
	}
}
