// Stand-in for the Baidu map SDK's address result (the SDK is not served).
package com.baidu.mapapi;

import android.location.Address;

/**
 * A reverse geocoding result.
 */
public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;

	MKAddrInfo(Address address) {
		addressComponents = new MKGeocoderAddressComponent(address);
	}
}
