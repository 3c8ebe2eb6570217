/*
 * Drives script-level network calls against a loopback AppServer seeded with a city value. setUp
 * clears the engine singletons, builds a FrameActivity and initialises ClientEngine with the
 * server's two addresses. The static request helper runs a Lua chunk and polls the global r that
 * the chunk's callback sets. The tests cover a plain request and a failing one, the key exchange
 * and signature check of secure requests, and a download whose files the loader can then read.
 */
package com.midario.client.frame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.util.ResourceLoader;
import com.midario.client.frame.util.ServerHelper;

import script.engine.core.data.DataRecord;

import loopback.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {
	private AppServer server;
	private FrameActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new AppServer(0);
		server.values.put("city", "上海");
		// The helper, script and engine singletons are cleared before the activity is built, so
		// init and each request start from fresh instances rather than from an earlier test's
		// state.
		ServerHelper.release();
		ScriptManager.reset();
		ClientEngine.resetInstance();
		activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		ClientEngine.getInstance().init(activity, "3.6", server.url("hpSft"), server.url("hpaySft"), "KJCZ");
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** Runs the chunk and waits for its callback to set the global r. */
	public static DataRecord request(String chunk) throws Exception {
		ScriptManager manager = ScriptManager.getInstance();
		// r is reset to nil first, so a value left by an earlier request cannot end the wait.
		manager.execute(("r = nil\n" + chunk).getBytes("UTF-8"), false, "test");
		// The loop polls up to 300 times at 50 ms, about 15 seconds; if the callback never runs,
		// null is returned and the caller's get fails.
		for (int i = 0; i < 300 && manager.getGlobal("r") == null; i++)
			Thread.sleep(50);
		return (DataRecord) manager.getGlobal("r");
	}

	@Test
	public void aScriptRequestGetsTheServersDataOrItsErrorCode() throws Exception {
		DataRecord result = request("device.request('c1', 'appserver', 'getValue.do', {key = 'city'}, {}, function(res) r = res end)");
		// Lua numbers reach Java as doubles, hence 0.0 rather than 0.
		assertEquals(0.0, result.get("errCode"));
		assertEquals("上海", ((DataRecord) result.get("data")).get("value"));
		result = request("device.request('c2', 'appserver', 'checkUpCsn.do', {}, {}, function(res) r = res end)");
		// checkUpCsn.do fails on this server, and its status comes back through errCode instead of
		// as an exception.
		assertEquals(500.0, result.get("errCode"));
		assertEquals(1, HttpConnection.connectMode);
	}

	@Test
	public void theKeyExchangeCompletesAndSecureAnswersAreSignedBothWays() throws Exception {
		request("device.request('c1', 'appserver', 'getValue.do', {key = 'city'}, {}, function(res) r = res end)");
		assertNull(ServerHelper.getDefault().getExchangeKey());
		// the next request sends no key: the server's session for the address holds it
		DataRecord result = request("device.request('c2', 'appserver', 'secureGetValue.do', {key = 'city'}, {}, function(res) r = res end)");
		assertEquals(0.0, result.get("errCode"));
		assertEquals("上海", ((DataRecord) result.get("data")).get("value"));
		// the server's copy of the session key no longer matches: the request's signature is refused
		server.sessions.replaceAll((session, key) -> new byte[8]);
		result = request("device.request('c3', 'appserver', 'secureGetValue.do', {key = 'city'}, {}, function(res) r = res end)");
		assertEquals(403.0, result.get("errCode"));
	}

	@Test
	public void aDownloadedFileIsStoredWhereTheLoaderReadsIt() throws Exception {
		server.files.put("pages/a.lua", "x = 1".getBytes("UTF-8"));
		server.files.put("pages/b.lua", "loaded = 'b'".getBytes("UTF-8"));
		DataRecord result = request("file.download('c1', 'appserver', {name = 'pages'}, {}, 'persistent:///pages/a.lua', function(res) r = res end)");
		assertEquals(0.0, result.get("errCode"));
		assertEquals("memory:///pages/b.lua", result.get("file"));
		assertEquals("x = 1", new String(ResourceLoader.load(activity, "pages/a.lua", (byte) 2), "UTF-8"));
		// b.lua is loaded from its persistent path and sets loaded, which shows the download
		// stored it as well.
		ScriptManager.getInstance().execute("file.load('persistent:///pages/b.lua')".getBytes("UTF-8"), false, "test");
		assertEquals("b", ScriptManager.getInstance().getGlobal("loaded"));
	}
}
