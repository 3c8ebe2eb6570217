/*
 * Robolectric UI tests of the mobile top-up page, each starting from Start.home and opening the
 * page with the same Lua toFunctionPage step. They check the history arrow's three recent numbers,
 * and that the picked one fills the input. They check that a contact's number, with or without a
 * +86 prefix, lands in tfMobile as eleven digits. The SMS-code test checks that the button is
 * disabled while its 60-second countdown shows, and that it returns once the countdown thread
 * ends.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.widget.Button;
import android.widget.TextView;

/**
 * The mobile top-up page: the recent numbers of the history input, a number from the contacts
 * book, and the SMS-code button's countdown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobilePageTest {

	@Test
	public void theHistoryInputOffersTheRecentNumbers() {
		Start.home();
		Start.step("lua:toFunctionPage('btnMobile')");
		Start.step("click:ivJiantou");
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, dialog.getItems().length);
		// Item 1 is the second entry of the list, so the expected number ends in 2.
		dialog.clickOnItem(1);
		// tfHistoryPhone is a compound view; its text lives in the inner actvInput.
		assertEquals("13800000002", ((TextView) Start.find("tfHistoryPhone").findViewById(com.brimenex.kafubao.R.id.actvInput)).getText().toString());
	}

	@Test
	public void aContactFromTheBookFillsThePhoneField() {
		Start.home();
		Start.step("lua:toFunctionPage('btnMobile')");
		Start.step("click:ivContact");
		Start.step("contact:王五=13912345678");
		assertEquals("13912345678", ((TextView) Start.find("tfMobile").findViewById(com.brimenex.kafubao.R.id.actvInput)).getText().toString());
	}

	@Test
	public void aContactNumberWithItsCountryCodeFillsItsLastElevenDigits() {
		Start.home();
		Start.step("lua:toFunctionPage('btnMobile')");
		Start.step("click:ivContact");
		// "+8613912345678" has 14 characters, and its last 11 are "13912345678", the value
		// expected below.
		Start.step("contact:王五=+8613912345678");
		assertEquals("13912345678", ((TextView) Start.find("tfMobile").findViewById(com.brimenex.kafubao.R.id.actvInput)).getText().toString());
	}

	@Test
	public void theSmsCodeButtonCountsDownSixtySecondsAndComesBack() throws Exception {
		Start.home();
		Start.step("lua:toFunctionPage('btnMobile')");
		Button send = (Button) Start.find("btnSendCode");
		assertEquals("获取验证码", send.getText().toString());
		Start.tap(send);
		// Polls at most 100 times, advancing the looper clock and real time by 10 ms each, until
		// the label leaves its initial text.
		for (int i = 0; i < 100 && send.getText().toString().equals("获取验证码"); i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertEquals("60秒后重新获取", send.getText().toString());
		assertFalse(send.isEnabled());
		// The countdown thread sleeps a second a step: wake it up instead of waiting a minute
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// The countdown thread is found by its class's simple name among all live threads.
			if (thread.getClass().getSimpleName().equals("CountdownThread")) {
				while (thread.isAlive()) {
					// The interrupt is repeated, joining 5 ms at a time, because one interrupt may
					// land while the thread is not sleeping.
					thread.interrupt();
					thread.join(5);
				}
			}
		}
		// Lets the UI updates posted by the ending countdown run before the button is checked.
		Start.settle();
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(send.isEnabled());
	}
}
