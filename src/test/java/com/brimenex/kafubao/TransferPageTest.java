package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.ListView;
import android.widget.TextView;

import script.engine.core.data.DataRecord;

/**
 * The transfer page and the passenger list: card numbers grouped in fours, an amount without its
 * leading zero, the saved accounts with their amounts, and a multi-selection of passengers.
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
		TextView amount = (TextView) accounts.getChildAt(0).findViewById(R.id.rightText2);
		amount.requestFocus();
		amount.setText("88");
		Start.find("tfCardNo").requestFocus();
		Start.settle();
		assertEquals("88", TrainPagesTest.seen("amount"));
	}

	@Test
	public void thePassengerListKeepsAMultiSelection() {
		Start.home();
		Start.step("lua:showPassengers()");
		ListView list = (ListView) Start.find("lvPassengers");
		assertEquals(3, list.getCount());
		Start.tap(list.getChildAt(0));
		Start.settle();
		Start.tap(list.getChildAt(2));
		Start.settle();
		Start.tap(list.getChildAt(0));
		Start.settle();
		Start.tap(list.getChildAt(1));
		Start.settle();
		Start.step("click:btnOk");
		DataRecord selected = (DataRecord) TrainPagesTest.seen("passengers");
		assertEquals(2, selected.size());
		assertEquals(5.0, (Double) selected.get(1) + (Double) selected.get(2), 0);
	}
}
