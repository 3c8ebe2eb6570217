package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.ListView;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;

/**
 * The transfer page and the passenger list: card numbers grouped in fours, an amount without its
 * leading zero, a saved account's amount as the payment's, and the passengers chosen for a booking.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferPageTest {

	@Test
	public void theInputsFormatTheCardAndTheAmountAndTheAccountsReportTheirAmounts() {
		Start.home();
		Start.step("lua:toFunctionPage('btnAccountTransfer')");
		Start.step("type:tfCardNo=6222021234567890123");
		assertEquals("6222 0212 3456 7890 123", ((TextView) Start.find("tfCardNo")).getText().toString());
		Start.step("type:tfAmount=0");
		assertEquals("", ((TextView) Start.find("tfAmount")).getText().toString());

		ListView accounts = (ListView) Start.find("lvAccounts");
		assertEquals(2, accounts.getCount());
		assertEquals("张三", ((TextView) accounts.getChildAt(0).findViewById(R.id.leftText)).getText().toString());
		TextView amount = (TextView) accounts.getChildAt(0).findViewById(R.id.rightText2);
		amount.requestFocus();
		amount.setText("88");
		Start.find("tfCardNo").requestFocus();
		Start.settle();
		// the amount typed for the account is the payment's amount
		assertEquals("88", ((TextView) Start.find("tfAmount")).getText().toString());
	}

	@Test
	public void thePassengersChosenByTapsAreBookedOnTheTrain() {
		Start.home();
		Start.step("lua:toFunctionPage('btnTrainTicket')");
		Start.step("click:btnQuery");
		Start.step("click:lvTrains:0");
		Start.step("click:btnAddPassenger");
		assertEquals(3, ((ListView) Start.find("lvPassengers")).getCount());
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
