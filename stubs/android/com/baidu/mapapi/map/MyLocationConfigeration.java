// Stand-in for the Baidu map SDK: how the device position is shown (kept only).
package com.baidu.mapapi.map;

public class MyLocationConfigeration {

	/**
	 * Only FOLLOWING here; the SDK also has NORMAL and COMPASS.
	 */
	public enum LocationMode {
		FOLLOWING
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
