package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;

import com.midario.client.frame.jsbridge.ScriptManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import loopback.AppServer;
import script.engine.core.data.DataRecord;

@RunWith(RobolectricTestRunner.class)
public class ServerNameRegistrarTest {
	private AppServer app;

	@After
	public void stopApp() throws Exception {
		Start.stop();
		app.close();
	}

	@Test
	public void theScriptsPayServerNameReachesThePayServer() throws Exception {
		app = new AppServer(0);
		app.values.put("city", "上海");
		RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", 0).edit().putString("gs", "s" + app.url("hpSft")).commit();
		Start.home();
		ScriptManager.getInstance().execute("device.request('c1', global.appPayServer, 'getValue.do', {key = 'city'}, {}, function(res) r = res end)".getBytes("UTF-8"), false, "test");
		Start.settle(() -> ScriptManager.getInstance().getGlobal("r") != null);
		assertEquals("上海", ((DataRecord) ((DataRecord) ScriptManager.getInstance().getGlobal("r")).get("data")).get("value"));
	}
}
