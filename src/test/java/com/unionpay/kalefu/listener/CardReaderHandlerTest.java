package com.unionpay.kalefu.listener;

import static org.junit.Assert.assertEquals;

import com.bbpos.device.AudioJackReader;
import com.brimenex.kafubao.CardSwipeActivity;
import com.brimenex.kafubao.CardSwipeActivityTest;
import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.brimenex.kafubao.Start;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.ScriptManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The IC reader path from the start, on the stand-in reader at the audio jack: recognised by its
 * battery status and serial, then a chip card and a swiped card paid for at the payment host.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReaderHandlerTest {
	private static final String SERIAL = "20120301000000001234";
	private static final String PAN = "6222021234567890";
	private static final String PURCHASE = "vpos.purchase('123456', function(s, serial, code, msg) paid = s; result = code end, "
			+ "{merchantId = '898310048990001', merchantName = 'shop', merchantCountry = '156', terminalId = '10000001', "
			+ "orderId = '00000001', type = 'Purchase', transAmount = '12.34'}, '1')";
	private AudioJackReader reader;
	private MainMenu menu;

	@Before
	public void setUp() {
		menu = CardSwipeActivityTest.start("IC");
		reader = new AudioJackReader(menu);
	}

	@After
	public void tearDown() {
		Start.stop();
	}

	private void recognised() {
		reader.plug();
		CardSwipeActivityTest.until(() -> "1".equals(ClientEngine.getInstance().getValue("onOpenAndEnableSuccess")));
	}

	@Test
	public void theIcReaderIsRecognisedByItsBatteryStatusAndSerialOnTheServer() {
		reader.batteryVolts = 3.5;
		recognised();
		assertEquals(menu.getString(R.string.battery_low), ShadowToast.getTextOfLatestToast());
		assertEquals(SERIAL, String.valueOf(CardSwipeActivity.ksn));
		assertEquals("1", ClientEngine.getInstance().getValue("onOpenAndEnableSuccess"));
	}

	/** The card handed to the waiting reader, then paid for at the host: the script gets the host's code. */
	private Object pay(Runnable card) {
		Start.host.balances.put(PAN, 10000L);
		recognised();
		CardSwipeActivityTest.lua("vpos.waitSwipe(function(s) r = s end)");
		card.run();
		CardSwipeActivityTest.until(() -> ScriptManager.getInstance().getGlobal("r") != null);
		assertEquals(1.0, ScriptManager.getInstance().getGlobal("r"));
		CardSwipeActivityTest.lua(PURCHASE);
		CardSwipeActivityTest.until(() -> ScriptManager.getInstance().getGlobal("paid") != null);
		return ScriptManager.getInstance().getGlobal("result");
	}

	@Test
	public void aChipCardIsPaidThroughAmountPinAndTheOnlineResultAtTheHost() {
		assertEquals("00", pay(() -> reader.insert(PAN + "=25122010000000000000", "PBOC")));
		assertEquals(10000L - 1234, (long) Start.host.balances.get(PAN));
	}

	@Test
	public void aSwipedCardIsPaidAtTheHostAndTheResultReachesTheScript() {
		assertEquals("00", pay(() -> reader.swipe(PAN + "=25121010000000000000")));
		assertEquals(10000L - 1234, (long) Start.host.balances.get(PAN));
	}
}
