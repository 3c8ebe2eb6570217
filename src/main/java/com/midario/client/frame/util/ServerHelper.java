package com.midario.client.frame.util;

import com.midario.client.frame.ClientEngine;
import com.midario.crypto.RsaEngine;
import com.midario.crypto.params.KeyWithRandom;
import com.midario.crypto.params.RsaKey;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器安全会话。每个服务器（以地址的路径段命名；appserver 与 sec 所称的 hpSft 即应用服务器地址的路径段，
 * apppayserver 与 hpaySft 即支付服务器地址的路径段，两者同址时同为一个会话）
 * 持有一把 DES 会话密钥：密钥的十六进制串以服务器 RSA 公钥 testrsaid 加密（PKCS#1 v1.5）后
 * 随请求头 X-HPKeyExchange 发出，服务器以该串的 MD5 回应即为确认，确认前每次请求都重发。
 * des/mac 以会话密钥加解密与计算 MAC，签名为以会话密钥计算的 HmacMD5。
 */
public final class ServerHelper {
	/** 服务器公钥 testrsaid */
	private static final RsaKey SERVER_KEY = new RsaKey(new BigInteger(
			"c9cbef7b9d3def1d326e122e6c59ccf5552f94a083de988414c5832c0ad47178024dffdb03d1c622c3415eabb7f32c5d"
			+ "5df51f04fcc789f7a5c96bbb0cfb22630d3734619020c83822bfa49eeac4a21c73179a9c2277b74dd5411c493b880d"
			+ "a39f352fd0636dd29be908372cf9d798c095f530f825ae8140c2f261e7f4efcba9", 16), BigInteger.valueOf(65537));
	/**
	 * One source serves both the session keys and the RSA padding bytes.
	 */
	private static final SecureRandom random = new SecureRandom();
	private static final Hashtable<String, ServerHelper> helpers = new Hashtable<String, ServerHelper>();
	private static ServerHelper local;

	/** DES 会话密钥 */
	private byte[] key;
	/** 服务器是否已确认密钥 */
	private boolean exchanged;

	private ServerHelper() {
		clearKey();
	}

	public static synchronized ServerHelper forServer(String name) {
		// 两个服务器的会话都与 HttpConnection 的一样，以其地址的路径段命名
		if (name.equals("apppayserver") || name.equals("hpaySft"))
			name = ClientEngine.getInstance().getServerUrl("apppayserver").split("/")[3];
		else if (name.equals("appserver") || name.equals("hpSft"))
			name = ClientEngine.getInstance().getServerUrl("appserver").split("/")[3];
		ServerHelper helper = helpers.get(name);
		if (helper == null) {
			// A new session starts with a fresh random key that has not been exchanged.
			helper = new ServerHelper();
			helpers.put(name, helper);
		}
		return helper;
	}

	public static ServerHelper forName(String name) {
		return forServer(name);
	}

	public static ServerHelper get(String name) {
		return forServer(name);
	}

	/** 应用服务器的会话 */
	public static ServerHelper getDefault() {
		return forServer("hpSft");
	}

	public static ServerHelper getInstance() {
		return getDefault();
	}

	/** 本地会话，密钥只在本机使用 */
	public static synchronized ServerHelper getLocal() {
		// The local session is not kept in helpers, so no server name reaches it.
		if (local == null)
			local = new ServerHelper();
		return local;
	}

	/** 丢弃全部会话 */
	public static synchronized void release() {
		// After this call, each server gets a new key that has to be exchanged again.
		helpers.clear();
		local = null;
	}

	/** 以服务器公钥加密，返回十六进制串 */
	public static String encode(byte[] data) {
		KeyWithRandom param = new KeyWithRandom(SERVER_KEY, random);
		RsaEngine engine = new RsaEngine();
		engine.init(true, param);
		// PKCS#1 v1.5: 00 02 非零随机填充 00 数据
		int size = engine.getOutputBlockSize();
		// The block is as long as the RSA output block. Its leading zero byte keeps its value
		// below the modulus.
		byte[] block = new byte[size];
		block[1] = 2;
		// The padding runs from index 2 up to size - data.length - 2. The byte after it stays 0 as
		// the separator. For example, with size 128 and 16 data bytes, the padding is 2..110, the
		// separator is 111 and the data is 112..127.
		for (int i = 2; i < size - data.length - 1; i++) {
			// Draws again until the byte is nonzero, because a zero would be read as the
			// separator.
			while (block[i] == 0)
				block[i] = (byte) param.getRandom().nextInt();
		}
		System.arraycopy(data, 0, block, size - data.length, data.length);
		return CodecUtil.encode(engine.convertOutput(engine.processBlock(engine.convertInput(block, 0, size))));
	}

	/** 待交换的密钥串，服务器确认后为 null */
	public String getExchangeKey() {
		// This is the hex of the raw key, sent with every request until the server confirms it.
		return exchanged ? null : CodecUtil.encode(key);
	}

	/** 服务器的回应为密钥串的 MD5 时确认密钥 */
	public void saveKeyInfo(String info) {
		String pending = getExchangeKey();
		// The server must answer with the MD5 of this hex string, not of the raw key. Case is
		// ignored. Once the key is confirmed, further answers change nothing.
		if (info != null && pending != null && info.equalsIgnoreCase(md5(pending)))
			exchanged = true;
	}

	/** 重新交换密钥：密钥（可能已用于加密待发的数据）不变，随下次请求重发 */
	public void resetKeyInfo() {
		exchanged = false;
	}

	/** 换一把新密钥，待重新交换 */
	public void clearKey() {
		// 8 bytes is the DES key length. Data encrypted with the old key can no longer be
		// decrypted.
		key = new byte[8];
		random.nextBytes(key);
		exchanged = false;
	}

	public String signText(String text) {
		return signData(utf8(text));
	}

	/** 以会话密钥计算的 HmacMD5，小写十六进制 */
	public String signData(byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key, "HmacMD5"));
			// Lower case, the same form md5 returns.
			return CodecUtil.encode(mac.doFinal(data)).toLowerCase();
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	/** MD5 摘要，小写十六进制 */
	public String md5(String text) {
		try {
			return CodecUtil.encode(MessageDigest.getInstance("MD5").digest(utf8(text))).toLowerCase();
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	/** mode 为 1 时加密文本得十六进制串，否则解密十六进制串得文本；失败返回 null */
	public String des(String data, int mode) {
		try {
			// PKCS5 padding makes the output a multiple of 8 bytes, and empty text still gives 8
			// bytes.
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			if (mode == 1) {
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
				return CodecUtil.encode(cipher.doFinal(utf8(data)));
			}
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
			// A wrong key or malformed hex fails here and ends in the catch, which returns null.
			return new String(cipher.doFinal(CodecUtil.decode(data)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public String encrypt(String data, int mode) {
		return des(data, mode);
	}

	public String encode(String data, int mode) {
		return des(data, mode);
	}

	public String localDes(String data, int mode) {
		return des(data, mode);
	}

	/** DES CBC-MAC（零向量、补零至 8 字节倍数），十六进制串 */
	public String mac(String data) {
		byte[] text = utf8(data);
		// Rounds up to whole 8-byte blocks with zero fill. For example, 13 bytes become 16.
		// Math.max turns empty text into one block of 8 instead of 0.
		byte[] block = new byte[Math.max(8, (text.length + 7) / 8 * 8)];
		System.arraycopy(text, 0, block, 0, text.length);
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(new byte[8]));
			byte[] out = cipher.doFinal(block);
			// The MAC is the last cipher block.
			return CodecUtil.encode(Arrays.copyOfRange(out, out.length - 8, out.length));
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	private static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}
}
