// Stand-in for the Baidu map SDK's location listener (the SDK is not served).
package com.baidu.mapapi;

import android.location.Location;

/**
 * Receives the device location from {@link MKLocationManager}.
 */
public interface LocationListener {
	void onLocationChanged(Location location);
}
