// Stand-in for the Baidu map SDK's search service (the SDK is not served): only reverse geocoding, answered
// by the map manager's android.location.Geocoder on a worker thread and reported on the main thread.
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Searches for a {@link MKSearchListener}.
 */
public class MKSearch {
	private Geocoder geocoder;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.geocoder = manager.geocoder;
		this.listener = listener;
		return true;
	}

	/**
	 * Looks up the address at the point; the listener gets it, or null with error 100 when none is found.
	 */
	public int reverseGeocode(final GeoPoint point) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				MKAddrInfo info = null;
				try {
					List<Address> found = geocoder.getFromLocation(point.latitudeE6 / 1e6, point.longitudeE6 / 1e6, 1);
					if (found != null && !found.isEmpty()) {
						info = new MKAddrInfo(found.get(0));
					}
				} catch (Exception e) {
				}
				final MKAddrInfo result = info;
				main.post(new Runnable() {
					public void run() {
						listener.onGetAddrResult(result, result == null ? 100 : 0);
					}
				});
			}
		}).start();
		return 0;
	}
}
