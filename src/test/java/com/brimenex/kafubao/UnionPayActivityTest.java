package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.midario.client.frame.jsbridge.ScriptManager;

import loopback.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnionPayActivityTest {
	private AppServer server;

	@After
	public void tearDown() throws Exception {
		Start.stop();
		server.close();
	}

	@Test
	public void payTakesATransactionNumberFromTheServerAndReturnsThePluginsAnswer() throws Exception {
		server = new AppServer(0);
		MainMenu menu = CardSwipeActivityTest.start(server, null);
		CardSwipeActivityTest.lua("payment.pay('00', function(result) paid = result end)");
		CardSwipeActivityTest.until(() -> ScriptManager.getInstance().getGlobal("paid") != null);
		// the plugin stand-in answers "cancel": not paid
		assertEquals(2.0, ScriptManager.getInstance().getGlobal("paid"));
		// another request's result is not taken for the plugin's
		CardSwipeActivityTest.lua("paid = nil");
		menu.onActivityResult(1073741823, Activity.RESULT_OK, new Intent());
		assertNull(ScriptManager.getInstance().getGlobal("paid"));
		// with no transaction number the plugin is not started and the user is told
		server.close();
		CardSwipeActivityTest.lua("payment.pay('00', function(result) paid = result end)");
		CardSwipeActivityTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络连接失败,请重试!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(ScriptManager.getInstance().getGlobal("paid"));
	}
}
