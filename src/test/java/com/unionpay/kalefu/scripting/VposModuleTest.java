/*
 * Tests the vpos script module with the CSwiperController reader plugged in, a loopback AppServer
 * that lists the reader's serial and a PaymentHost that holds the card's PIN and balance. Setup
 * stores both addresses in MainMenu's preferences before Start.home, plugs in the reader and waits
 * until the engine reports it open. The helpers chain together: lua clears r and runs a chunk, run
 * waits until a callback sets r, and pay first waits for a swipe and then runs vpos.purchase.
 * Balances are in cents, so 10000 is 100.00.
 */
package com.unionpay.kalefu.scripting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bbpos.cswiper.CSwiperController;
import com.brimenex.kafubao.CardSwipeActivity;
import com.brimenex.kafubao.Start;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.ScriptManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import loopback.AppServer;
import loopback.PaymentHost;
import script.engine.core.data.DataRecord;

/**
 * The vpos jobs from a script, with the stand-in reader plugged in, the app server knowing its
 * serial and the payment host holding the card's account.
 */
@RunWith(RobolectricTestRunner.class)
public class VposModuleTest {
	/**
	 * CARD is the card number the host knows, and CSN is the serial the app server lists.
	 */
	static final String CARD = "6222021234567890123", CSN = "00000000000000000001";
	/**
	 * The merchant fields are spliced into the Lua option tables of the purchase calls.
	 */
	static final String MERCHANT = "merchantId = '898310048990001', merchantName = 'm', merchantCountry = '156', terminalId = '10000001', orderId = '00000001', type = 'Purchase'";
	AppServer app;
	PaymentHost host;

	@Before
	public void plugInTheReader() throws Exception {
		app = new AppServer(0);
		host = new PaymentHost(0);
		app.readers.add(CSN);
		host.pins.put(CARD, "123456");
		host.balances.put(CARD, 10000L);
		// Both addresses are stored with an "s" in front under gs and yl, before Start.home starts
		// the app.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", 0).edit()
				.putString("gs", "s" + app.url("hpSft")).putString("yl", "s" + host.url()).commit();
		Start.home();
		// The swiper type is saved before the reader is plugged in.
		ClientEngine.getInstance().saveToPreferences("SWIPER_TYPE", "Normal");
		CSwiperController.setCsn(CSN);
		CSwiperController.plugIn(Start.top());
		// Setup waits until the engine marks the reader open with "1".
		Start.settle(() -> "1".equals(ClientEngine.getInstance().getValue("onOpenAndEnableSuccess")));
	}

	@After
	public void stop() throws Exception {
		// the app hears the reader go before it ends
		CSwiperController.unplug(Start.top());
		// Idling lets the app handle the unplug before it stops.
		shadowOf(Looper.getMainLooper()).idle();
		Start.stop();
		host.close();
		app.close();
	}

	/** Runs the chunk and waits for a callback to set the global r. */
	static DataRecord run(String chunk) throws Exception {
		lua(chunk);
		// Waits until a callback sets the global r.
		Start.settle(() -> r() != null);
		return r();
	}

	static void lua(String chunk) throws Exception {
		// Prefixing "r = nil" keeps a value left by an earlier call from ending the wait.
		ScriptManager.getInstance().execute(("r = nil\n" + chunk).getBytes("UTF-8"), false, "test");
	}

	static DataRecord r() {
		return (DataRecord) ScriptManager.getInstance().getGlobal("r");
	}

	/** Swipes the card past the waiting reader, then pays with the PIN, amount and pay type. */
	static DataRecord pay(String pin, String options, String payType) throws Exception {
		lua("vpos.waitSwipe(function(s, pan) r = {s, pan} end)");
		// The swiped track is the card number followed by =2512.
		CSwiperController.swipe(CARD + "=2512");
		// The swipe callback sets r, which must happen before the purchase starts.
		Start.settle(() -> r() != null);
		// The callback's arguments are packed into r so the test can read them by position.
		return run("vpos.purchase('" + pin + "', function(...) r = {...} end, " + options + ", '" + payType + "')");
	}

	@Test
	public void aPurchaseIsApprovedAndTheNextBalanceEnquiryReportsTheLowerBalance() throws Exception {
		DataRecord r = pay("123456", "{" + MERCHANT + ", transAmount = '12.34'}", "1");
		// The first value is the status 1, the third is the host's code 00 and the fifth is
		// today's date as MMdd.
		assertEquals(Arrays.asList(1.0, "000000000001", "00", "", new SimpleDateFormat("MMdd").format(new Date())),
				Arrays.asList(r.get(1), r.get(2), r.get(3), r.get(4), r.get(5)));
		// Pay type 8 with nil options is the balance enquiry: 100.00 − 12.34 = 87.66.
		r = pay("123456", "nil", "8");
		assertEquals(1.0, r.get(1));
		assertEquals("87.66", r.get(2));
	}

	@Test
	public void aPurchaseTheHostCannotBeReachedForGivesFFF() throws Exception {
		// With the host closed, the purchase reports status 0 and code FFF.
		host.close();
		DataRecord r = pay("123456", "{" + MERCHANT + ", transAmount = '1.00'}", "1");
		assertEquals(0.0, r.get(1));
		assertEquals("FFF", r.get(3));
	}

	@Test
	public void theBankCardListThenDeleteBankCardRemovesThatCard() throws Exception {
		// The host's card list is keyed by the reader serial.
		host.cards.put(CSN, new ArrayList<String>(Arrays.asList(CARD, "6228480000000000001")));
		DataRecord r = run("vpos.bankCardList(function(s, t) r = {s, t} end)");
		DataRecord cards = (DataRecord) r.get(2);
		assertEquals(Arrays.asList(1.0, CARD, "6228480000000000001"), Arrays.asList(r.get(1), cards.get(1), cards.get(2)));
		r = run("vpos.deleteBankCard('6228480000000000001', function(s, t) r = {s, t} end)");
		// After one card is deleted, the returned list has length 1.
		assertEquals(1, ((DataRecord) r.get(2)).len());
		assertEquals(Arrays.asList(CARD), host.cards.get(CSN));
	}

	@Test
	public void billsOfAnAccountAreQueriedAndOneIsPaidByCard() throws Exception {
		// The bill amount 5670 is in cents and comes back as "56.7".
		host.bills.put("B001", new String[] { "13800000000", "电费", "5670" });
		DataRecord r = run("vpos.queryBills('13800000000', function(...) r = {...} end)");
		DataRecord bill = (DataRecord) ((DataRecord) ((DataRecord) r.get(3)).get("bills")).get(1);
		assertEquals(Arrays.asList(1.0, "B001", "56.7"), Arrays.asList(r.get(1), bill.get("id"), bill.get("amount")));
		r = pay("123456", "{" + MERCHANT + ", transAmount = '56.7', serviceInfo = 'B001'}", "9");
		assertEquals(1.0, r.get(1));
		// Paying the bill takes 10000 − 5670 = 4330 from the card.
		assertEquals(4330L, (long) host.balances.get(CARD));
		r = run("vpos.queryBills('13800000000', function(...) r = {...} end)");
		// Once paid, the account has no unpaid bill, so the query gives status 0, code B1 and the
		// host's reason.
		assertEquals(Arrays.asList(0.0, "B1", "失败原因:没有欠费账单"), Arrays.asList(r.get(1), r.get(4), r.get(5)));
	}

	@Test
	public void downloadParamsAndQueryCardEnabledAreAnsweredThroughTheTransactionAddress() throws Exception {
		// Only parameter set 1 is known, so 1 gives 00 and 7 gives K1.
		host.params.put("1", "tms");
		assertEquals("00", run("vpos.downloadParams(1, function(...) r = {...} end)").get(3));
		assertEquals("K1", run("vpos.downloadParams(7, function(...) r = {...} end)").get(3));
		assertEquals("00", run("vpos.queryCardEnabled('" + CARD + "', 1, function(...) r = {...} end)").get(3));
		// A card unknown to the host gives 14.
		assertEquals("14", run("vpos.queryCardEnabled('6228480000000000001', 1, function(...) r = {...} end)").get(3));
	}

	@Test
	public void theReaderReportsItsSerialAndConnectionAndCancelMonitorStopsTheSwipe() throws Exception {
		DataRecord r = run("vpos.getCSN(function(s, csn) r = {s, csn} end)");
		assertEquals(Arrays.asList(1.0, CSN), Arrays.asList(r.get(1), r.get(2)));
		// After vpos.disConnect, isConnect still reports 1 while the reader stays plugged in.
		assertEquals(1.0, run("vpos.disConnect()\nvpos.isConnect(function(s) r = {s} end)").get(1));
		// the balance page waits for a swipe once the reader is open
		lua("toFunctionPage('btnBalanceEnquiry')");
		Start.settle();
		// The swiper of the top CardSwipeActivity shows whether a swipe is awaited.
		CSwiperController swiper = ((CardSwipeActivity) Start.top()).swiper;
		assertEquals(CSwiperController.CSwiperControllerState.STATE_WAITING_FOR_SWIPE, swiper.getCSwiperState());
		// cancelMonitor(3) returns the swiper to idle.
		lua("vpos.cancelMonitor(3)");
		Start.settle();
		assertEquals(CSwiperController.CSwiperControllerState.STATE_IDLE, swiper.getCSwiperState());
		CSwiperController.unplug(Start.top());
		// Only after the unplug does isConnect report 0.
		assertEquals(0.0, run("vpos.isConnect(function(s) r = {s} end)").get(1));
	}
}
