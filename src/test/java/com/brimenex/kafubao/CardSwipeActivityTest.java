/*
 * Drives the audio swiper through CSwiperController's static controls (serial, plug in, swipe, bad
 * swipe, timeout, unplug). It checks what the app does through ClientEngine values, Lua globals,
 * page texts and dialogs. Each test starts with SERIAL as the reader's serial and ends with the
 * app stopped. Before recognised() plugs in, the serial must be registered in
 * Start.server.readers.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.bbpos.cswiper.CSwiperController;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.ScriptManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The audio swiper path from the start: plugged in, recognised by its serial on the app server,
 * swiped, stopped by a call, pulled out.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSwipeActivityTest {
	static final String SERIAL = "20140301000000000042";
	MainMenu menu;

	/** The app started on the stub servers, the reader type (or none) already chosen. */
	public static MainMenu start(String readerType) {
		if (readerType != null) {
			// Written with commit before the app starts. Passing null leaves no choice stored, as
			// in the first test, where plugging in shows the type picker.
			RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", 0).edit().putString("SWIPER_TYPE", "s" + readerType).commit();
		}
		return Start.home();
	}

	/** Runs the app until the condition holds (or 30 s). */
	public static void until(BooleanSupplier done) {
		// Returns quietly when the 30 s run out; the caller's assertions then report the failure.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Start.settle();
		}
	}

	public static Object lua(String chunk) {
		ScriptManager.getInstance().execute(chunk.getBytes(), false, "test");
		Start.settle();
		// Callbacks in these tests assign r, so lua("") only runs the app and reads back r. Lua
		// numbers come back as Double, for example 1.0.
		return ScriptManager.getInstance().getGlobal("r");
	}

	@Before
	public void setUp() {
		CSwiperController.setCsn(SERIAL);
	}

	@After
	public void tearDown() {
		// Stops the app so that the next test starts it fresh.
		Start.stop();
	}

	/** Plugged in and recognised; the script hears of it through vpos.isConnect. */
	private void recognised() {
		menu = start("Normal");
		Start.server.readers.add(SERIAL);
		// Registered before plugging in, so the callback also hears the later unplug (connected
		// becomes 0.0).
		lua("vpos.isConnect(function(s) connected = s end)");
		CSwiperController.plugIn(menu);
		until(() -> "1".equals(ClientEngine.getInstance().getValue("onOpenAndEnableSuccess")));
	}

	@Test
	public void pluggingAReaderShowsTheTypePickerAndTheChoiceIsKept() {
		menu = start(null);
		CSwiperController.plugIn(menu);
		Start.settle();
		Start.tap(Start.find("ivSipwer"));
		Start.settle();
		assertEquals("Normal", ClientEngine.getInstance().readPreference("SWIPER_TYPE"));
		assertNotNull(menu.swiper);
		CSwiperController.unplug(menu);
		Start.settle();
		CSwiperController.plugIn(menu);
		Start.settle();
		// Once the choice is kept, plugging in again opens no picker dialog and still creates a
		// swiper.
		assertNull(menu.dialog);
		assertNotNull(menu.swiper);
	}

	@Test
	public void theSwiperIsRecognisedByItsSerialOnTheServerAndAnUnknownOneIsRefused() {
		menu = start("Normal");
		Start.server.readers.add(SERIAL);
		// the balance enquiry's swipe page waits for the reader
		lua("toFunctionPage('btnBalanceEnquiry')");
		CSwiperController.plugIn(menu);
		until(() -> "1".equals(ClientEngine.getInstance().getValue("onOpenAndEnableSuccess")));
		assertEquals(SERIAL, String.valueOf(CardSwipeActivity.ksn));
		assertEquals(View.VISIBLE, Start.find("conSwipe").getVisibility());
		assertEquals(CSwiperController.CSwiperControllerState.STATE_WAITING_FOR_SWIPE, menu.swiper.getCSwiperState());
		CSwiperController.unplug(menu);
		// A serial that is not in Start.server.readers gets the "not registered" alert.
		CSwiperController.setCsn("20140301000000000099");
		CSwiperController.plugIn(menu);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该刷卡器尚未登记", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void waitSwipeGivesTheMaskedCardNumberOrMinusOneOnABadSwipeOrMinusTwoOnTimeout() {
		recognised();
		String wait = "vpos.waitSwipe(function(s, p) r = s; pan = p end)";
		lua(wait);
		CSwiperController.swipe("6222021234567890123=25122010000000000000");
		assertEquals(1.0, lua(""));
		// The 19-digit PAN keeps its first 6 and last 4 digits: 622202, then 9 stars, then 0123.
		assertEquals("622202*********0123", ScriptManager.getInstance().getGlobal("pan"));
		lua(wait);
		CSwiperController.failSwipe(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);
		// A bad swipe gives -1, and a timeout on the next wait gives -2.
		assertEquals(-1.0, lua(""));
		lua(wait);
		CSwiperController.timeOut();
		assertEquals(-2.0, lua(""));
	}

	@Test
	public void aFailedSwipeOnThePaymentPageIsFollowedByTheNextSwipe() {
		recognised();
		Start.step("lua:toFunctionPage('btnQQ')");
		Start.step("click:btnPurchase");
		Start.step("badswipe");
		assertEquals("刷卡失败，请重新刷卡", ((TextView) Start.find("tfResult")).getText().toString());
		Start.step("card:6222021234567890123=2512");
		// After the failed swipe the page shows its retry text, and a good card then moves on to
		// the PIN page.
		assertEquals("pwdscreen", ClientEngine.getInstance().getCurrentPage().getPageId());
	}

	@Test
	public void anIncomingCallStopsTheSwiper() {
		recognised();
		lua("vpos.waitSwipe(function(s, p) r = s end)");
		assertEquals(CSwiperController.CSwiperControllerState.STATE_WAITING_FOR_SWIPE, menu.swiper.getCSwiperState());
		Start.step("call");
		// The call step leaves the swiper idle.
		assertEquals(CSwiperController.CSwiperControllerState.STATE_IDLE, menu.swiper.getCSwiperState());
	}

	@Test
	public void unpluggingReportsTheReaderRemoved() {
		recognised();
		CSwiperController.unplug(menu);
		Start.settle();
		assertEquals(0.0, ScriptManager.getInstance().getGlobal("connected"));
		assertEquals("0", ClientEngine.getInstance().getValue("onOpenAndEnableSuccess"));
		// Unplugging clears the serial and sets onOpenAndEnableSuccess back to "0".
		assertNull(CardSwipeActivity.ksn);
		// the tip shows for a second
		assertEquals("刷卡器已拔出", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString());
	}
}
