/*
 * Receives the reverse-geocoding result that LocationUpdater starts, and hands the fix to the
 * script callback the plugin holds in pendingCallback. It builds a record of province, city,
 * district and a joined address. It then calls back with status 1.0, the longitude, the latitude
 * and that record, clears the callback, and stops location updates and the map manager. Only the
 * address callback does any work; the other search callbacks are empty.
 */
package com.midario.client.frame.jsbridge;

import script.engine.core.data.DataRecordImpl;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.util.Logger;

final class GeocodeListener implements MKSearchListener {
	final UtilPlugin mPlugin;

	/**
	 * Coordinates of the fix as doubles, passed to the script unchanged rather than taken from the
	 * integer GeoPoint.
	 */
	private final double longitude;

	private final double latitude;

	GeocodeListener(UtilPlugin plugin, double lon,
			double lat) {
		this.mPlugin = plugin;

		this.longitude = lon;
		this.latitude = lat;
	}

	@Override
	public final void onGetAddrResult(MKAddrInfo result, int error) {
		// Stays null when the result is null, so the script then receives null as its fourth
		// argument.
		DataRecordImpl bundle = null;
		if (result != null) {
			MKGeocoderAddressComponent addr = result.addressComponents;
			Logger.log("Test", "省:" + addr.province);
			Logger.log("Test", "市:" + addr.city);
			Logger.log("Test", "区" + addr.district);
			Logger.log("Test", "街道" + addr.street);
			Logger.log("Test", "街道号" + addr.streetNumber);
			bundle = new DataRecordImpl((byte) 0);
			bundle.a("State", addr.province);
			bundle.a("City", addr.city);
			bundle.a("SubLocality", addr.district);
			// The parts are joined with no separator: province P, city C, district D, street S and
			// number 12 give PCDS12.
			bundle.a("Address", addr.province + addr.city + addr.district
					+ addr.street + addr.streetNumber);
		
		}
		ClientEngine.getInstance().invokeWithArgs(this.mPlugin.pendingCallback,
				new Object[] { new Double(1.0), longitude,latitude,bundle});
		// Cleared so that the later StopLocationTask finds no pending callback and does not call
		// the script a second time.
		this.mPlugin.pendingCallback = null;

		this.mPlugin.mapApp.mapManager.getLocationManager().removeUpdates(
				this.mPlugin.locationListener);
		this.mPlugin.mapApp.mapManager.stop();
	}

	@Override
	public final void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public final void onGetDrivingRouteResult(MKDrivingRouteResult result,
			int error) {
	}

	@Override
	public final void onGetPoiDetailSearchResult(int type, int error) {
	}

	@Override
	public final void onGetPoiResult(MKPoiResult result, int type, int error) {
	}

	@Override
	public final void onGetRGCShareUrlResult(String url, int error) {
	}

	@Override
	public final void onGetSuggestionResult(MKSuggestionResult result, int error) {
	}

	@Override
	public final void onGetTransitRouteResult(MKTransitRouteResult result,
			int error) {
	}

	@Override
	public final void onGetWalkingRouteResult(MKWalkingRouteResult result,
			int error) {
	}

}
