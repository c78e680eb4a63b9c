/*
 * Computes the haversine distance between two longitude/latitude points, using the radius held by
 * a GaussSphere constant.
 */
package com.velvotia.wqgj.tools;

/**
 * Great-circle distance on a sphere with the semi-major axis of the chosen reference ellipsoid.
 */
public class MapUtil {

	public enum GaussSphere {
		Beijing54(6378245.0);

		private final double radius;

		GaussSphere(double radius) {
			this.radius = radius;
		}
	}

	/** Distance in metres between two points given in degrees. */
	public static double DistanceOfTwoPoints(double lng1, double lat1, double lng2, double lat2, GaussSphere gs) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat1 - radLat2;
		double dLng = Math.toRadians(lng1) - Math.toRadians(lng2);
		// h is the haversine term: for two points one degree of latitude apart on the same
		// meridian, h = sin²(0.5°) ≈ 0.0000762, and the next line gives about 111,321 m.
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2);
		double s = 2 * Math.asin(Math.sqrt(h)) * gs.radius;
		// Rounds to a tenth of a metre: 1234.567 becomes 12345.67, rounds to 12346 and returns
		// 1234.6.
		return Math.round(s * 10) / 10.0;
	}
}
