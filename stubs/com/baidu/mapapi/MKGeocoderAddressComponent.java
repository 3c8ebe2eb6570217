// Stand-in for the Baidu map SDK's address parts (the SDK is not served), filled from an Android Address.
package com.baidu.mapapi;

import android.location.Address;

/**
 * Province, city, district, street and street number of an address; a missing part is "".
 */
public class MKGeocoderAddressComponent {
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;

	MKGeocoderAddressComponent(Address address) {
		province = part(address.getAdminArea());
		city = part(address.getLocality());
		district = part(address.getSubLocality());
		street = part(address.getThoroughfare());
		streetNumber = part(address.getSubThoroughfare());
	}

	private static String part(String value) {
		return value == null ? "" : value;
	}
}
