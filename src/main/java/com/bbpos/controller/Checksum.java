package com.bbpos.controller;

/**
 * The checksums of the reader protocol.
 */
public final class Checksum {
	/** The CRC-8 (polynomial x^8 + x^2 + x + 1) that closes a secure message. */
	public static byte crc(byte[] data) {
		int crc = 0;
		for (byte b : data) {
			crc ^= b & 0xff;
			for (int i = 0; i < 8; i++) {
				// The int is never masked: bits above the eighth only move up and never feed back,
				// so the final cast gives the CRC. {0x01} gives 0x07.
				crc = (crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1;
			}
		}
		return (byte) crc;
	}

	/** The LRC of a frame or a reply: all bytes XORed, from 0 to 255. */
	public static int lrc(byte[] data) {
		int lrc = 0;
		for (byte b : data) {
			// Example: {0x01, 0x03} gives 0x02.
			lrc ^= b & 0xff;
		}
		return lrc;
	}
}
