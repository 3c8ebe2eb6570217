/*
 * Tests the sec script module against a loopback AppServer. The first test points the engine at
 * that server and registers a serial encrypted before the request that carries the key exchange.
 * It then checks decryption, MD5 and a MAC recomputed here with DES-CBC under the server's session
 * key. It also checks that local DES output no longer decrypts once sec.clearKey renews the key.
 * The second test repeats the registration through Start's running app for the pay server, before
 * and after the key is cleared.
 */
package com.midario.client.frame.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brimenex.kafubao.Start;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;
import com.midario.client.frame.http.NetRequestTest;
import com.midario.client.frame.util.CodecUtil;
import com.midario.client.frame.util.ServerHelper;

import script.engine.core.data.DataRecord;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import loopback.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecModuleTest {
	@Test
	public void secEncryptsAndMacsUnderTheKeyTheServerHolds() throws Exception {
		// Port 0 lets the system choose a free port, and server.url builds addresses on it.
		AppServer server = new AppServer(0);
		// The cached server helper, script manager and engine are released so that init below
		// builds them against this server.
		ServerHelper.release();
		ScriptManager.reset();
		ClientEngine.resetInstance();
		FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		// the app server at an address of another path (as set on the test screen)
		ClientEngine.getInstance().init(activity, "3.6", server.url("app"), server.url("hpaySft"), "KJCZ");
		// the serial is encrypted before the request that carries the key exchange
		DataRecord result = NetRequestTest.request("csn = sec.des('CSN0001', 1)\n"
				+ "device.request('c1', 'appserver', 'registerCsn.do', {csn = csn}, {}, function(res) r = res end)");
		assertEquals("00", ((DataRecord) result.get("data")).get("status"));
		assertTrue(server.readers.contains("CSN0001"));

		ScriptManager sm = ScriptManager.getInstance();
		sm.execute(("plain = sec.des(csn, 0); md5 = sec.md5('abc')\n"
				+ "mac = sec.mac('0200|100.00'); mac2 = sec.mac('0200|100.00', 'appserver')\n"
				+ "l = sec.localDes('6222', 1); back = sec.localDes(l, 0); sec.clearKey(); after = sec.localDes(l, 0)")
				.getBytes("UTF-8"), false, "test");
		assertEquals("CSN0001", sm.getGlobal("plain"));
		// 900150983cd24fb0d6963f7d28e17f72 is the standard MD5 of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", sm.getGlobal("md5"));
		// The expected MAC is DES-CBC with a zero IV under the only session key the server holds.
		// The 11-byte message "0200|100.00" is zero-padded to 16 bytes, which makes two blocks,
		// and the MAC is the second block (bytes 8 to 16) encoded by CodecUtil.
		Cipher cbc = Cipher.getInstance("DES/CBC/NoPadding");
		cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(server.sessions.values().iterator().next(), "DES"), new IvParameterSpec(new byte[8]));
		byte[] mac = cbc.doFinal(Arrays.copyOf("0200|100.00".getBytes("UTF-8"), 16));
		assertEquals(CodecUtil.encode(Arrays.copyOfRange(mac, 8, 16)), sm.getGlobal("mac"));
		// Naming 'appserver' explicitly gives the same MAC as the default server.
		assertEquals(sm.getGlobal("mac"), sm.getGlobal("mac2"));
		assertEquals("6222", sm.getGlobal("back"));
		// After clearKey, decrypting the earlier ciphertext under the renewed key no longer gives
		// 6222.
		assertNotEquals("6222", sm.getGlobal("after"));
		// The server is closed only at the end; a failed assertion above leaves it open.
		server.close();
	}

	@Test
	public void aSerialEncipheredForThePayServerIsReadByIt() {
		Start.home();
		// The lua: step runs the chunk in the app that Start.home started, here encrypting the
		// serial for global.appPayServer.
		Start.step("lua:c = sec.des('PAY-1', 1, global.appPayServer) device.request('c1', global.appPayServer, 'registerCsn.do', {csn = c}, {}, function() end)");
		assertTrue(Start.server.readers.contains("PAY-1"));
		// the renewed key goes to the server with the next request
		Start.step("lua:sec.clearKey() c = sec.des('PAY-2', 1, global.appPayServer) device.request('c2', global.appPayServer, 'registerCsn.do', {csn = c}, {}, function() end)");
		// PAY-2 can only be read if the renewed key reached the server with this second request.
		assertTrue(Start.server.readers.contains("PAY-2"));
		// This class has no @After, so the test stops the app itself.
		Start.stop();
	}
}
