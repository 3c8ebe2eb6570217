/*
 * Turns hex text into bytes two characters at a time, high nibble first, and rejects odd lengths
 * and non-hex characters.
 */
package com.unionpay.kalefu.transaction;

/**
 * 十六进制文本转字节数组（字节转文本用 CodecUtil.encode）。
 */
public final class HexCodec {

	/**
	 * 十六进制文本转字节数组，大小写均可；长度须为偶数，否则抛出 IllegalArgumentException
	 */
	public static byte[] decode(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + hex);
			}
			// Example: "a7" gives hi 10 and lo 7, so (10 << 4) | 7 = 167, which is stored as byte
			// -89.
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
