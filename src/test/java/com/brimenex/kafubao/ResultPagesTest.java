/*
 * Robolectric tests of the result screens, driven by Start's step strings against Start.host,
 * whose balances map holds each card's balance in cents. Steps are written as kind:argument, and
 * several tests pack them into one ';'-separated string that is split before running. The pay
 * helper makes a card payment of a given amount from hpZaker tile 5 and returns the payer's
 * balance beforehand, so a test can compare it with the balance after.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

/**
 * The result displays: the balance, a payment's record on the transaction result sheet, a booking's
 * confirmation sheet and its payment, and a refused payment's code and message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultPagesTest {

	@Test
	public void theSheetsShowTheBalanceAndABookingsFields() {
		Start.home();
		Start.step("click:hpZaker:0");
		Start.step("click:btnBalance");
		// before an enquiry the row is empty; then it shows the card swiped and the balance the host answered
		assertFalse(Start.texts(), Start.texts().contains("卡号"));
		// Chooses the reader, swipes the test card and enters its PIN through tile 2, then backs
		// out to the balance page, which must now show that card.
		for (String step : "back;back;reader;click:ivSipwer;click:hpZaker:2;card:6222021234567890123=2512;type:tfPin=123456;click:btnOk;back;back;click:hpZaker:0;click:btnBalance".split(";")) {
			Start.step(step);
		}
		long cents = Start.host.balances.get("6222021234567890123");
		String balance = Start.texts();
		// %d.%02d splits cents into yuan and two-digit cents: 123405 gives "¥1234.05". The masked
		// number keeps the first 6 and the last 4 of its 19 digits, with 9 stars between.
		assertTrue(balance, balance.contains(String.format("银行卡\n卡号\n622202*********0123\n卡类型\n余额\n¥%d.%02d", cents / 100, cents % 100)));
		Start.step("lua:toFunctionPage('btnTrainTicket')");
		Start.step("click:btnQuery");
		Start.step("click:lvTrains:0");
		Start.step("click:btnPay");
		assertTrue(Start.texts().contains("订单确认\n车次\nD101\n金额\n¥553\n手续费\n¥0.00"));
	}

	@Test
	public void aBookingsConfirmationPaysItsAmountByCard() {
		Start.home();
		long balance = Start.host.balances.get("6222021234567890123");
		// Train row 1 is booked this time; the -900 scroll brings btnPay into reach before it is
		// tapped twice.
		for (String step : ("reader;click:ivSipwer;lua:toFunctionPage('btnTrainTicket');click:btnQuery;click:lvTrains:1;scroll:bookingMsg:-900;"
				+ "click:btnPay;click:btnPay;card:6222021234567890123=2512;type:tfPin=123456;click:btnOk").split(";")) {
			Start.step(step);
		}
		assertTrue(Start.texts(), Start.texts().contains("交易成功"));
		// 55300 cents is the ¥553.00 of the booking, taken from the card.
		assertEquals(balance - 55300, (long) Start.host.balances.get("6222021234567890123"));
		// The host records the booked train among its services.
		assertTrue(Start.host.services.containsValue("G102"));
	}

	@Test
	public void aPaymentShowsAsTheBalancePagesRecord() {
		pay("100.00");
		String paid = ((TextView) Start.find("tfResult")).getText().toString();
		// "交易成功：" is five characters long, so substring(5) below is the reference number that
		// follows it.
		assertTrue(paid, paid.startsWith("交易成功："));
		Start.step("back");
		Start.step("back");
		Start.step("back");
		// Scrolls by +150, the opposite of the -150 scroll made in pay, before opening tile 0.
		Start.step("scroll:sv_main_view:150");
		Start.step("click:hpZaker:0");
		Start.step("click:btnBalance");
		Start.step("click:btnRecords");
		String record = Start.texts();
		// (?s) lets .* cross line breaks; the time must read as yyyy-MM-dd HH:mm, followed by the
		// paid reference number and response code 00.
		assertTrue(record, record.matches("(?s).*交易金额\n¥100\\.00\n交易时间\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n参考号\n"
				+ paid.substring(5) + "\n应答码\n00\n.*"));
	}

	@Test
	public void aPurchaseOverTheBalanceShowsItsCodeAndMessageOnceAndItsOkHidesIt() {
		long balance = pay("1000.01");
		// The refused purchase must leave the host's balance untouched.
		assertEquals(balance, (long) Start.host.balances.get("6222021234567890123"));
		View sheet = Start.find("recordConfirm");
		assertEquals("错误提示：[51]", ((TextView) sheet.findViewById(R.id.errCode)).getText().toString());
		// the message (余额不足) is drawn under the code, one line high
		assertTrue(sheet.findViewById(R.id.errMsg).getHeight() > 0);
		assertEquals(View.GONE, sheet.findViewById(R.id.btnPay).getVisibility());
		String texts = Start.texts();
		// Equal first and last indexes mean the error label is not drawn twice.
		assertEquals(texts, texts.indexOf("错误提示"), texts.lastIndexOf("错误提示"));
		Start.step("click:inner_btn");
		assertEquals(View.GONE, sheet.getVisibility());
		// After OK the sheet is gone and the title bar is laid out with a height again.
		assertTrue(Start.find("hpTitleBar").getHeight() > 0);
	}

	@Test
	public void theAppStartsAndPaysOnADeviceWithoutAMobileNetwork() {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		// The mobile network is removed and only a connected Wi-Fi network is reported.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		pay("12.34");
		assertTrue(Start.texts(), Start.texts().contains("交易成功"));
	}

	@Test
	@Config(qualifiers = "fr")
	public void theBalanceShowsWhereACommaSeparatesTheDecimals() {
		Start.home();
		// 123456 cents must show as ¥1234.56.
		Start.host.balances.put("6222021234567890123", 123456L);
		for (String step : "reader;click:ivSipwer;click:hpZaker:2;card:6222021234567890123=2512;type:tfPin=123456;click:btnOk;back;back;click:hpZaker:0;click:btnBalance".split(";")) {
			Start.step(step);
		}
		assertTrue(Start.texts(), Start.texts().contains("余额\n¥1234.56"));
	}

	/** The card payment from the Q币 tile, of the amount; the balance before it. */
	private static long pay(String amount) {
		Start.home();
		long balance = Start.host.balances.get("6222021234567890123");
		Start.step("reader");
		Start.step("click:ivSipwer");
		// Scrolls the main view by -150 so that tile 5 can be clicked.
		Start.step("scroll:sv_main_view:-150");
		Start.step("click:hpZaker:5");
		Start.step("type:tfAmount=" + amount);
		Start.step("click:btnPurchase");
		Start.step("card:6222021234567890123=2512");
		Start.step("type:tfPin=123456");
		Start.step("click:btnOk");
		return balance;
	}
}
