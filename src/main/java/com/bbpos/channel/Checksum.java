package com.bbpos.channel;

/**
 * Frame checksums: the LRC (all bytes XORed) that ends every block and packet, and the plain byte
 * sum of the Bluetooth reset reply.
 */
final class Checksum {
	static byte lrc(byte[] data) {
		byte lrc = 0;
		for (byte b : data) {
			lrc ^= b;
		}
		return lrc;
	}

	static byte sum(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			sum += b;
		}
		// Keeps only the low eight bits: bytes 0x80 and 0x80 add to 0x00.
		return (byte) sum;
	}
}
