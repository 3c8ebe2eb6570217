/*
 * Checks the app's card-reader serial check end to end against the loopback server that Start
 * runs. Each round sets CardSwipeActivity.ksn or the base URL, calls uploadCsn and then polls with
 * Start.settle until either an alert message or the engine value isLegalCsn appears. There are
 * three outcomes: an unregistered serial gives an alert and no stored value, a serial the server
 * lists is stored as isLegalCsn, and an address with no listener gives the app's no-answer string.
 */
package com.midario.client.frame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brimenex.kafubao.CardSwipeActivity;
import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.brimenex.kafubao.Start;
import com.midario.client.frame.ClientEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RequestHelperTest {
	@After
	public void stopApp() {
		// Ends the app that Start.home started so that the next test begins from it again.
		Start.stop();
	}

	/**
	 * Gives the message of the most recent alert dialog, or null while none has been shown;
	 * Start.settle polls this until the request's dialog appears.
	 */
	private static String alert() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void theServersCsnCheckReachesTheActivity() {
		Start.home();
		// the first request carries the key exchange; the serial was encrypted before it
		CardSwipeActivity.ksn = "CSN0001".toCharArray();
		CardSwipeActivity.uploadCsn();
		Start.settle(() -> alert() != null);
		assertEquals("该刷卡器尚未登记", alert());
		// A refused serial leaves isLegalCsn unset, so only the alert reports the failure.
		assertNull(ClientEngine.getInstance().getValue("isLegalCsn"));

		// Once the server lists the serial, the same upload succeeds and the serial itself is
		// stored as isLegalCsn.
		Start.server.readers.add("CSN0001");
		CardSwipeActivity.uploadCsn();
		Start.settle(() -> ClientEngine.getInstance().getValue("isLegalCsn") != null);
		assertEquals("CSN0001", ClientEngine.getInstance().getValue("isLegalCsn"));

		// no answer at all: nothing listens at the address
		MainMenu.baseUrl = "http://127.0.0.1:1/hpSft/";
		CardSwipeActivity.uploadCsn();
		// The expected text comes from the top activity's string resources, so the check follows
		// whatever the app shows for a request that gets no answer.
		String noAnswer = Start.top().getString(R.string.no_web_check_csn);
		Start.settle(() -> noAnswer.equals(alert()));
		assertEquals(noAnswer, alert());
	}
}
