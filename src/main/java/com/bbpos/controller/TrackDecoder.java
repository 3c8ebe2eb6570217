package com.bbpos.controller;

import java.util.Hashtable;

/**
 * Reads the card data of a swipe: fields in the order of {@link #KEYS}, each a length byte and
 * its bytes, the first {@link #TEXT_FIELDS} as text and the others as binary given in hex.
 */
public final class TrackDecoder {
	private static final String[] KEYS = { "PAN", "serviceCode", "encTrack2", "randomNumber" };
	private static final int TEXT_FIELDS = 2;
	private final Hashtable<String, String> decodeData = new Hashtable<String, String>();

	TrackDecoder(ResponseParser parser, byte[] data) {
		int i = 0;
		// Reading stops after four fields or at the end of the data; fields not reached are absent
		// from the table.
		for (int k = 0; k < KEYS.length && i < data.length; k++) {
			// The length byte reads 0..255. A field that runs past the data throws
			// ArrayIndexOutOfBoundsException.
			byte[] field = new byte[data[i] & 0xff];
			System.arraycopy(data, i + 1, field, 0, field.length);
			i += field.length + 1;
			// new String uses the platform's default charset.
			decodeData.put(KEYS[k], k < TEXT_FIELDS ? new String(field) : HexUtil.bytesToHex(field));
		}
	}

	Hashtable<String, String> getDecodeData() {
		return decodeData;
	}
}
