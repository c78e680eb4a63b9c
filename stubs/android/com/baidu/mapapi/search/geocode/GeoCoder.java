// Stand-in for the Baidu map search SDK: reverse geocoding handed on to android.location.Geocoder, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

	/** newInstance() takes no Context, so the first MapView made gives its application's. */
	private static Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	/**
	 * Not in the SDK; only the first Context given is kept.
	 */
	public static void setContext(Context ctx) {
		if (context == null) {
			context = ctx.getApplicationContext();
		}
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		return handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					// A failed lookup yields an empty address here; the SDK's result carries an
					// error code instead.
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(find(option)));
				}
			}
		});
	}

	private static String find(ReverseGeoCodeOption option) {
		StringBuilder sb = new StringBuilder();
		if (context != null && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context, Locale.getDefault())
						.getFromLocation(option.location.latitude, option.location.longitude, 1);
				if (found != null && !found.isEmpty()) {
					for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
						sb.append(found.get(0).getAddressLine(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public void destroy() {
		listener = null;
	}
}
