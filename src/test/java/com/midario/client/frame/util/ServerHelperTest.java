package com.midario.client.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import loopback.AppServer;

import org.junit.Test;

public class ServerHelperTest {
	@Test
	public void theServerGetsTheSessionKeyAndSharesDesMacAndSignature() throws Exception {
		ServerHelper client = ServerHelper.getDefault();
		client.resetKeyInfo();
		String pending = client.getExchangeKey();
		String keyText = AppServer.readKey("testrsaid|" + ServerHelper.encode(pending.getBytes("UTF-8")));
		assertEquals(pending, keyText);
		SecretKeySpec key = new SecretKeySpec(CodecUtil.decode(keyText), "DES");

		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, key);
		assertEquals("卡号 6222", new String(des.doFinal(CodecUtil.decode(client.des("卡号 6222", 1))), "UTF-8"));

		Cipher cbc = Cipher.getInstance("DES/CBC/NoPadding");
		cbc.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[8]));
		byte[] macBlocks = cbc.doFinal(Arrays.copyOf("0200|100.00".getBytes("UTF-8"), 16));
		assertEquals(CodecUtil.encode(Arrays.copyOfRange(macBlocks, 8, 16)), client.mac("0200|100.00"));

		// HttpConnection compares the answer's X-HPSignature with signData of the body it got
		Mac hmac = Mac.getInstance("HmacMD5");
		hmac.init(new SecretKeySpec(key.getEncoded(), "HmacMD5"));
		String serverSign = CodecUtil.encode(hmac.doFinal("data = {}".getBytes("UTF-8"))).toLowerCase();
		assertEquals(serverSign, client.signData("data = {}".getBytes("UTF-8")));
		assertNotEquals(serverSign, client.signData("data = {1}".getBytes("UTF-8")));

		// the server confirms with the MD5 of the key string; any other answer leaves it pending
		client.saveKeyInfo("5d41402abc4b2a76b9719d911017c592");
		assertEquals(pending, client.getExchangeKey());
		client.saveKeyInfo(CodecUtil.encode(MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8"))));
		assertNull(client.getExchangeKey());
		// a reset sends the same key again (data may already be enciphered under it)
		client.resetKeyInfo();
		assertEquals(pending, client.getExchangeKey());
	}
}
