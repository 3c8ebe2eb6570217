// Stand-in for the Baidu map SDK's search service (the SDK is not served): only reverse geocoding, answered
// by the map manager's android.location.Geocoder on a worker thread and reported on the main thread.
package com.baidu.mapapi;

import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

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
	public int reverseGeocode(GeoPoint point) {
		new Thread(new ReverseGeocodeTask(geocoder, point, listener, new Handler(Looper.getMainLooper()))).start();
		return 0;
	}
}
