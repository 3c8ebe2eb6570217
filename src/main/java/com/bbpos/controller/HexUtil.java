/*
 * Converts between hex text and bytes for the reader protocol, and builds the two-byte block that
 * BaseCommand plays.
 */
package com.bbpos.controller;

/**
 * Hex conversions of the reader protocol.
 */
public final class HexUtil {
	static DeviceController controller;

	/** Two hex digits per byte; anything else throws. */
	public static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException(hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each digit pair is parsed in base 16 and narrowed to a byte, so "ff" gives -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	static byte[] toBytes(String hex) {
		return hexToBytes(hex);
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(byteToHex(b));
		}
		return hex.toString();
	}

	static String byteToHex(byte b) {
		// Masking keeps two digits for negative bytes: -1 gives "FF".
		return String.format("%02X", b & 0xff);
	}

	static byte[] toByteArray(byte first, byte second) {
		return new byte[] { first, second };
	}
}
