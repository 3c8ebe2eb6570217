// Stand-in for the Baidu map SDK's geographic point (the SDK is not served).
package com.baidu.mapapi;

/**
 * A point in millionths of a degree.
 */
public class GeoPoint {
	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
