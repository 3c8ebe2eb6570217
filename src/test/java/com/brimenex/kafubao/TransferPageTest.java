/*
 * Robolectric tests of the transfer, repayment and passenger pages, driven by Start's step
 * strings, with Start.host's balances kept in cents. The input tests check formatting: card
 * numbers grouped in fours, a lone zero amount cleared, and the repayment amount's edits. They
 * also check that, under a French locale, the repayment amount keeps a point and two decimals. The
 * payment tests use payTo to choose the reader, fill a page, swipe the payer's card and enter its
 * PIN, then compare both cards' balances.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.widget.ListView;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;

/**
 * The transfer page and the passenger list: card numbers grouped in fours, an amount without its
 * leading zero, a saved account's amount as the payment's, the repayment amount's edits, a transfer and
 * a credit card repayment paid by card to the typed card once a swipe, and the passengers chosen for a
 * booking.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferPageTest {

	@Test
	public void theInputsFormatTheCardAndTheAmountAndTheAccountsReportTheirAmounts() {
		Start.home();
		Start.step("lua:toFunctionPage('btnAccountTransfer')");
		Start.step("type:tfCardNo=6222021234567890123");
		// The 19 digits are grouped as 4, 4, 4, 4 and 3, separated by spaces.
		assertEquals("6222 0212 3456 7890 123", ((TextView) Start.find("tfCardNo")).getText().toString());
		Start.step("type:tfAmount=0");
		// An amount of just "0" is cleared rather than kept.
		assertEquals("", ((TextView) Start.find("tfAmount")).getText().toString());

		ListView accounts = (ListView) Start.find("lvAccounts");
		assertEquals(2, accounts.getCount());
		assertEquals("张三", ((TextView) accounts.getChildAt(0).findViewById(R.id.leftText)).getText().toString());
		TextView amount = (TextView) accounts.getChildAt(0).findViewById(R.id.rightText2);
		// The row's amount is set while it has focus, and focus then moves to tfCardNo; after
		// settle, the page amount is expected to hold the same value.
		amount.requestFocus();
		amount.setText("88");
		Start.find("tfCardNo").requestFocus();
		Start.settle();
		// the amount typed for the account is the payment's amount
		assertEquals("88", ((TextView) Start.find("tfAmount")).getText().toString());
	}

	@Test
	public void theRepaymentAmountTakesItsDotDeletedASecondDotRefusedAndASelectionRetyped() {
		Start.home();
		Start.step("lua:toFunctionPage('btnCreditCard')");
		TextView money = (TextView) Start.find("tfMoney");
		Start.step("type:tfMoney=.");
		// Deleting the only character, the dot, must leave the field empty.
		money.getEditableText().delete(0, 1);
		assertEquals("", money.getText().toString());
		// A second dot is refused, and the field ends empty.
		Start.step("type:tfMoney=1.2.3");
		assertEquals("", money.getText().toString());
		Start.step("type:tfMoney=999999");
		// Replacing all six selected characters with "5" must leave exactly "5".
		money.getEditableText().replace(0, 6, "5");
		assertEquals("5", money.getText().toString());
	}

	@Test
	public void aTransferMovesTheTypedAmountFromTheSwipedCardToTheTypedOne() {
		Start.home();
		// The payee starts at 0, so a 10.00 transfer leaves it at 1000 cents.
		Start.host.balances.put("6228480000000011", 0L);
		long payer = payTo("click:hpZaker:0;type:tfCardNo=6228480000000011;type:tfAmount=10.00;click:btnPay");
		assertTrue(Start.texts(), Start.texts().contains("交易成功"));
		// the swipe has paid: its PIN page's OK tapped again pays no more
		Start.step("click:btnOk");
		assertEquals(payer - 1000, (long) Start.host.balances.get("6222021234567890123"));
		assertEquals(1000, (long) Start.host.balances.get("6228480000000011"));
	}

	@Test
	public void aRepaymentPaysTheTypedCreditCard() {
		Start.home();
		// The credit card starts at -5000 cents; a 30.00 repayment brings it to -2000.
		Start.host.balances.put("6225880000000022", -5000L);
		long payer = payTo("click:hpZaker:1;type:tfCreditNo=6225880000000022;type:tfMoney=30.00;click:btnRepay");
		assertTrue(Start.texts(), Start.texts().contains("交易成功"));
		assertEquals(payer - 3000, (long) Start.host.balances.get("6222021234567890123"));
		assertEquals(-2000, (long) Start.host.balances.get("6225880000000022"));
	}

	@Test
	@Config(qualifiers = "fr")
	public void aRepaymentAmountKeepsItsPointWhereACommaSeparatesTheDecimals() {
		Start.home();
		// Tapping tfCreditNo after typing moves focus away from tfMoney, after which "3.5" must
		// read "3.50".
		for (String step : "click:hpZaker:1;click:tfMoney;type:tfMoney=3.5;click:tfCreditNo".split(";")) {
			Start.step(step);
		}
		assertEquals("3.50", ((TextView) Start.find("tfMoney")).getText().toString());
	}

	/** The steps after the reader is chosen, then the card swiped and its PIN; the payer's balance before. */
	private static long payTo(String steps) {
		long balance = Start.host.balances.get("6222021234567890123");
		// Every run is prefixed with the reader choice and ivSipwer, and ends with the payer's
		// swipe, PIN and OK.
		for (String step : ("reader;click:ivSipwer;" + steps + ";card:6222021234567890123=2512;type:tfPin=123456;click:btnOk").split(";")) {
			Start.step(step);
		}
		return balance;
	}

	@Test
	public void thePassengersChosenByTapsAreBookedOnTheTrain() {
		Start.home();
		Start.step("lua:toFunctionPage('btnTrainTicket')");
		Start.step("click:btnQuery");
		Start.step("click:lvTrains:0");
		Start.step("click:btnAddPassenger");
		assertEquals(3, ((ListView) Start.find("lvPassengers")).getCount());
		// Rows 0, 2, 0 and 1 are tapped: the second tap on row 0 removes it again, so only the
		// passengers of rows 2 and 1 are booked, which gives the count of 2 checked below.
		for (String row : new String[] { "0", "2", "0", "1" }) {
			Start.step("click:lvPassengers:" + row);
		}
		Start.step("click:btnOk");
		assertEquals("trainbook", ClientEngine.getInstance().getCurrentPage().getPageId());
		ListView booked = (ListView) Start.find("lvPassengerInfo");
		assertEquals(2, booked.getCount());
		assertTrue(Start.texts(), Start.texts().contains("李四") && Start.texts().contains("王五") && !Start.texts().contains("张三"));
	}
}
