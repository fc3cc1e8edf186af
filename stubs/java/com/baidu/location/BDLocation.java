/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which is not served here.
 * It carries a fix of Android's own LocationManager as LocationClient hands it on.
 */
package com.baidu.location;

public class BDLocation {

	/** A GPS fix. */
	public static final int TypeGpsLocation = 61;
	/** No fix could be had (no provider enabled, no fix known, or no location permission). */
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	/** A network fix. */
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The coordinates are the platform fix's own, not converted: WGS84. */
	public String getCoorType() {
		return "wgs84";
	}
}
