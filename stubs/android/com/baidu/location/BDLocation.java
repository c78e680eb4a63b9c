// Stand-in for the Baidu location SDK: one fix, taken from an android.location.Location.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String time;
	private final String addrStr;

	/**
	 * Values are fixed at construction here, whereas Baidu's BDLocation also has a public
	 * constructor and setters such as setLatitude.
	 */
	BDLocation(double latitude, double longitude, float radius, float direction, String time, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.time = time;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	/** Fix time as "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return time;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
