package com.bbpos.controller;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Opens a secure message: FF 61, the length of the clear data in two bytes, the data enciphered
 * (triple DES, CBC from a zero vector, with the default key) and the CRC.
 */
final class SecureMessageDecoder {
	private final Hashtable<String, String> decodeData = new Hashtable<String, String>();

	SecureMessageDecoder(byte[] message) {
		// Bytes 2 and 3 are big-endian: 00 13 gives 19 bytes of clear data.
		int length = ((message[2] & 0xff) << 8) | (message[3] & 0xff);
		// The cipher text skips the four header bytes and the closing CRC byte.
		byte[] clear = CipherHelper.decryptWithKey(Arrays.copyOfRange(message, 4, message.length - 1),
				CipherHelper.DEFAULT_KEY);
		// This cuts the cipher padding: with a length of 19, 19 of the 24 decrypted bytes are
		// kept.
		decodeData.put("finalMessage", HexUtil.bytesToHex(Arrays.copyOf(clear, length)));
	}

	Hashtable<String, String> getDecodeData() {
		return decodeData;
	}
}
