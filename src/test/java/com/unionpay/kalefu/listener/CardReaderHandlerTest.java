package com.unionpay.kalefu.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bbpos.device.AudioJackReader;
import com.brimenex.kafubao.CardSwipeActivity;
import com.brimenex.kafubao.CardSwipeActivityTest;
import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.brimenex.kafubao.Start;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.util.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The IC reader path from the start, on the stand-in reader at the audio jack: recognised by its
 * battery status and serial, then a chip card and a swiped card paid for at the payment host; the
 * same with a reader of the channel protocol in the jack (remote mode), where the app shows a wrong PIN's
 * refusal on the confirmation sheet.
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
		// the reader pulled out, so that no wait of this app's outlives it
		Start.step("unplug");
		Start.stop();
	}

	private void recognised() {
		reader.plug();
		untilRecognised();
	}

	private static void untilRecognised() {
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
	private Object pay(String pin, Runnable card) {
		Start.host.balances.put(PAN, 10000L);
		recognised();
		CardSwipeActivityTest.lua("vpos.waitSwipe(function(s) r = s end)");
		card.run();
		CardSwipeActivityTest.until(() -> ScriptManager.getInstance().getGlobal("r") != null);
		assertEquals(1.0, ScriptManager.getInstance().getGlobal("r"));
		CardSwipeActivityTest.lua(PURCHASE.replace("123456", pin));
		CardSwipeActivityTest.until(() -> ScriptManager.getInstance().getGlobal("paid") != null);
		return ScriptManager.getInstance().getGlobal("result");
	}

	@Test
	public void aChipCardIsPaidThroughAmountPinAndTheOnlineResultAtTheHost() {
		assertEquals("00", pay("123456", () -> reader.insert(PAN + "=25122010000000000000", "PBOC")));
		assertEquals(10000L - 1234, (long) Start.host.balances.get(PAN));
	}

	@Test
	public void theReaderAskingForAChipsPinIsGivenTheOneTheCardholderEntered() {
		// the app's log, off from the start, shows the reader's PIN block
		Logger.enabled = true;
		pay("654321", () -> reader.insert(PAN + "=25122010000000000000", "PBOC"));
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BBPOS")) {
			log += item.msg;
		}
		// the reader's PIN block of 654321 for this card
		assertTrue(log, log.contains(menu.getString(R.string.epb) + "FD10DB005C8F1159"));
	}

	@Test
	public void aSwipedCardIsPaidAtTheHostAndTheResultReachesTheScript() {
		assertEquals("00", pay("123456", () -> reader.swipe(PAN + "=25121010000000000000")));
		assertEquals(10000L - 1234, (long) Start.host.balances.get(PAN));
	}

	/** The reader the step puts in the jack recognised, then on the payment page 12.34 typed in and the user's steps taken. */
	private void payOnThePage(String reader, String... steps) {
		Start.host.balances.put(PAN, 10000L);
		Start.step(reader);
		untilRecognised();
		Start.step("lua:toFunctionPage('btnPay')");
		Start.step("type:tfAmount=12.34");
		for (String step : steps) {
			Start.step(step);
		}
	}

	/** The text of the view, or "" while none shows. */
	private static String text(String id) {
		try {
			return ((TextView) Start.find(id)).getText().toString();
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	@Test
	public void thePinPageShowsTheCardNumberMasked() {
		payOnThePage("icreader", "click:btnPurchase", "chip:" + PAN + "=25122010000000000000");
		CardSwipeActivityTest.until(() -> text("tfCard").length() > 0);
		assertEquals("622202XXXXXX7890", text("tfCard"));
	}

	@Test
	public void aReaderOfTheChannelProtocolIsRecognisedAndAChipCardPaidInRemoteMode() {
		payOnThePage("remote", "chip:" + PAN + "=25122010000000000000", "click:btnPurchase", "type:tfPin=123456", "click:btnOk");
		CardSwipeActivityTest.until(() -> text("tfResult").startsWith("交易"));
		assertEquals("5A10000000000001", String.valueOf(CardSwipeActivity.ksn));
		assertEquals("交易成功：", text("tfResult").substring(0, 5));
		assertEquals(10000L - 1234, (long) Start.host.balances.get(PAN));
	}

	@Test
	public void aCardSwipedPastTheRemoteReaderIsPaid() {
		payOnThePage("remote", "card:" + PAN + "=2512", "click:btnPurchase", "type:tfPin=123456", "click:btnOk");
		CardSwipeActivityTest.until(() -> text("tfResult").startsWith("交易"));
		assertEquals("622202FFFFFF7890", text("tfCard"));
		assertEquals("交易成功：", text("tfResult").substring(0, 5));
		assertEquals(10000L - 1234, (long) Start.host.balances.get(PAN));
	}

	@Test
	public void aWrongPinForAChipInRemoteModeShowsTheHostsRefusalOnTheConfirmationSheet() {
		payOnThePage("remote", "chip:" + PAN + "=25122010000000000000", "click:btnPurchase", "type:tfPin=654321", "click:btnOk");
		// the confirmation sheet shows the host's code
		CardSwipeActivityTest.until(() -> text("errCode").length() > 0);
		assertEquals("错误提示：[55]", text("errCode"));
		assertEquals(10000L, (long) Start.host.balances.get(PAN));
	}
}
