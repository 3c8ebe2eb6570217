package com.midario.client.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.midario.crypto.RsaEngine;
import com.midario.crypto.params.RsaCrtKey;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class ServerHelperTest {
	/** The private half of the server key testrsaid, as the server keeps it. */
	static final RsaCrtKey SERVER_KEY = new RsaCrtKey(
			new BigInteger("c9cbef7b9d3def1d326e122e6c59ccf5552f94a083de988414c5832c0ad47178024dffdb03d1c622c3415eabb7f32c5d"
					+ "5df51f04fcc789f7a5c96bbb0cfb22630d3734619020c83822bfa49eeac4a21c73179a9c2277b74dd5411c493b880d"
					+ "a39f352fd0636dd29be908372cf9d798c095f530f825ae8140c2f261e7f4efcba9", 16),
			new BigInteger("a68bfafe31dbb0e28f018b5de72d025ca4cedd42d13340fb19cd9da216da19402bdec640b35949c6dd11b199d5fb0bed"
					+ "8f234453b070db2c9a16b02433e57d0d7ddb527a04289e16fd36b4d3802774c278d2da9530299457348a3686bd0a4b"
					+ "90c780c761ebd8df9216ebe1cb6b493f534edc80855a4955102125dce9fd75a675", 16),
			new BigInteger("e716846c0a3214489987637268382de8f1cd95a0e647aaa062c09adc451d4742b4deebb230eb961360dc9261dac959"
					+ "68ef6699160af37611be14200fdb5a2a47", 16),
			new BigInteger("df8d0be2a7984738cf59628de78cbf6d4831b31ec911ca19abd6edc214f1c3d4f77cb78f7e4b25d5962a79dd3f82d1"
					+ "1d43a146f226661996ab5e4adb3a05628f", 16),
			new BigInteger("cf32e7651ff72b2cb54c29a4c941a61879c6c5e4d0d56d6e055d80fd03936ef3a6cd4234319ceaa1517634623d13d0"
					+ "71404693f8a9b506267e71f9157eae67bd", 16),
			new BigInteger("daba4ba5c1eb79cc38fcb1343d1976773b8afd4222e3d80554202053a46085068bfc28322b14e5f8dc4bc51ed8346b"
					+ "dca13e5c873350f4ba7a03f1641c9a063b", 16),
			new BigInteger("99bd7a86dde508d0cfef69c77652d6013d1ea7701ab90033e2c57b2fb7148aea51617a8df9e0d0efbe47822cc447b2"
					+ "4a13e8a726aef3deeb0770981211d7c485", 16));

	/** What the server does with an X-HPKeyExchange header: decrypts and unpads the key string. */
	static String serverReadsKey(String header) {
		RsaEngine engine = new RsaEngine();
		engine.init(false, SERVER_KEY);
		byte[] in = CodecUtil.decode(header.substring("testrsaid|".length()));
		byte[] block = engine.convertOutput(engine.processBlock(engine.convertInput(in, 0, in.length)));
		int zero = 1;
		while (block[zero] != 0)
			zero++;
		return new String(block, zero + 1, block.length - zero - 1);
	}

	@Test
	public void theServerGetsTheSessionKeyAndSharesDesMacAndSignature() throws Exception {
		ServerHelper client = ServerHelper.getDefault();
		client.resetKeyInfo();
		String pending = client.getExchangeKey();
		String keyText = serverReadsKey("testrsaid|" + ServerHelper.encode(pending.getBytes("UTF-8")));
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
		client.resetKeyInfo();
		assertNotNull(client.getExchangeKey());
		assertNotEquals(pending, client.getExchangeKey());
	}

	@Test
	public void thePayServerIsOneSessionUnderItsTwoNames() {
		ServerHelper pay = ServerHelper.forName("apppayserver");
		assertSame(ServerHelper.forServer("hpaySft"), pay);
		String secret = pay.encrypt("0123456789ABCDEF", 1);
		assertEquals("0123456789ABCDEF", ServerHelper.get("hpaySft").des(secret, 0));
		pay.clearKey();
		assertNotEquals("0123456789ABCDEF", pay.des(secret, 0));
	}
}
