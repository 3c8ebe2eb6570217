// Part of the stand-in for the Baidu map SDK (the SDK is not served).
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import java.util.List;

/** A reverse geocoding of {@link MKSearch}, looked up on a worker thread and reported on the given (main) handler. */
final class ReverseGeocodeTask implements Runnable {
	private final Geocoder geocoder;
	private final GeoPoint point;
	private final MKSearchListener listener;
	private final Handler main;

	ReverseGeocodeTask(Geocoder geocoder, GeoPoint point, MKSearchListener listener, Handler main) {
		this.geocoder = geocoder;
		this.point = point;
		this.listener = listener;
		this.main = main;
	}

	@Override
	public void run() {
		MKAddrInfo info = null;
		try {
			List<Address> found = geocoder.getFromLocation(point.latitudeE6 / 1e6, point.longitudeE6 / 1e6, 1);
			if (found != null && !found.isEmpty()) {
				info = new MKAddrInfo(found.get(0));
			}
		} catch (Exception e) {
		}
		main.post(new AddrResultTask(listener, info));
	}
}
