// Part of the stand-in for the Baidu map SDK (the SDK is not served).
package com.baidu.mapapi;

import android.location.Location;

/** Hands Android's location updates on to a {@link LocationListener} of {@link MKLocationManager}. */
final class LocationRelay implements android.location.LocationListener {
	private final LocationListener listener;

	LocationRelay(LocationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLocationChanged(Location location) {
		listener.onLocationChanged(location);
	}
}
