// Stand-in for the Baidu map SDK's location manager (the SDK is not served): the updates come from
// Android's LocationManager (GPS and network providers, on the main thread).
package com.baidu.mapapi;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Location updates for {@link LocationListener}s.
 */
public class MKLocationManager {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final LocationManager manager;
	private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		removeUpdates(listener);
		android.location.LocationListener relay = new LocationRelay(listener);
		relays.put(listener, relay);
		for (String provider : PROVIDERS) {
			if (manager.isProviderEnabled(provider)) {
				manager.requestLocationUpdates(provider, 0L, 0f, relay, Looper.getMainLooper());
			}
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}
}
