/*
 * Checks the payment path when the app server that hands out the transaction number cannot be
 * reached: payment.pay ends in a network-failure alert, and an activity result carrying another
 * request code leaves the script's callback uncalled. Start.stop runs after each test.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.midario.client.frame.jsbridge.ScriptManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnionPayActivityTest {

	@After
	public void tearDown() {
		Start.stop();
	}

	@Test
	public void withNoTransactionNumberThePluginIsNotStartedAndOnlyItsOwnResultIsTaken() {
		// the app server, which gives the transaction number, cannot be reached
		RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", 0).edit().putString("gs", "shttp://127.0.0.1:1/hpSft/").commit();
		MainMenu menu = CardSwipeActivityTest.start(null);
		CardSwipeActivityTest.lua("payment.pay('00', function(result) paid = result end)");
		// until polls the condition, so the message is read only once the failed request has
		// raised its alert.
		CardSwipeActivityTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络连接失败,请重试!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// another request's result is not taken for the plugin's
		menu.onActivityResult(1073741823, Activity.RESULT_OK, new Intent());
		// paid would be set only by the pay callback, so nil here shows that the result was
		// ignored.
		assertNull(ScriptManager.getInstance().getGlobal("paid"));
	}
}
