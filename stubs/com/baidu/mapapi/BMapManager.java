// Stand-in for the Baidu map SDK's map manager (the SDK is not served): holds the context, the location
// manager and the geocoder its searches use; start/stop/destroy have no engine to drive.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

/**
 * Map engine manager: one per application, shared by the map screen and the location requests.
 */
public class BMapManager {
	final Context context;
	final Geocoder geocoder;
	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}

	public MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
		}
		return locationManager;
	}
}
