/*
 * Location listener registered by getCurrentLocation. When a fix arrives while a script callback
 * is pending, it starts a reverse geocode whose result GeocodeListener delivers.
 */
package com.midario.client.frame.jsbridge;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.midario.client.frame.ClientEngine;

final class LocationUpdater implements LocationListener {
	final UtilPlugin owner;

	LocationUpdater(UtilPlugin plugin) {
		this.owner = plugin;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (location != null) {
			if(owner.pendingCallback!=null){
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			try {
				String str1=String.valueOf(lon);
				String str2=String.valueOf(lat);
				// GeoPoint takes integer microdegrees, so 39.9 becomes 39900000, and latitude goes
				// first. Any exception here calls back at once with status 1.0 and the coordinates
				// but no address.
				GeoPoint gpoint=new GeoPoint((int)(Float.valueOf(str2).floatValue()*1E6),(int)(Float.valueOf(str1).floatValue()*1E6));
				owner.search = new MKSearch();
				owner.search.init(this.owner.mapApp.mapManager, new GeocodeListener(owner,lon,lat));
				owner.search.reverseGeocode(gpoint);
			} catch (Exception ex) {
				ClientEngine.getInstance().invokeWithArgs(
						this.owner.pendingCallback,
						new Object[] { new Double(1.0), lon, lat, null });
			}
			}
		} else {
			// A null location reports status -1.0 as the only argument.
			ClientEngine.getInstance().invokeWithArgs(
					this.owner.pendingCallback,
					new Object[] { new Double(-1.0)});
		}
	}

}
