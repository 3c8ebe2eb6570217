/*
 * Encrypts and decrypts byte arrays with Triple DES through the standard JCE Cipher. Both public
 * methods share one helper that widens the key and runs a single doFinal over the whole input.
 */
package com.unionpay.kalefu.transaction;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 交易报文的对称加解密：3DES（DESede/ECB/PKCS5Padding）。16 字节密钥按 K1K2K1 扩展为 24 字节。
 */
public final class CipherUtil {

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
		// Only the first 16 key bytes are used, and a shorter key makes arraycopy throw. Bytes 0
		// to 7 are copied again into 16 to 23 to fill the 24-byte key.
		byte[] full = new byte[24];
		System.arraycopy(key, 0, full, 0, 16);
		System.arraycopy(key, 0, full, 16, 8);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(full, "DESede"));
		return cipher.doFinal(data);
	}
}
