package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;
import android.widget.TextView;

/**
 * The result displays: the balance, the transaction result sheet, and the confirmation sheet with
 * its fields or its error code and message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultPagesTest {

	@Test
	public void theSheetsShowTheBalanceARecordAndABookingsFields() {
		Start.home();
		Start.step("click:hpZaker:0");
		Start.step("click:btnBalance");
		String balance = Start.texts();
		assertTrue(balance, balance.contains("工商银行\n卡号\n6222 **** **** 0001\n卡类型\n借记卡\n余额\n¥1,024.00"));
		Start.step("click:btnRecords");
		String result = Start.texts();
		assertTrue(result, result.contains("交易金额\n¥100.00\n交易时间\n2026-12-13 10:00\n参考号\n123456789012\n应答码\n00"));
		Start.step("lua:toFunctionPage('btnTrainTicket')");
		Start.step("click:btnQuery");
		Start.step("click:lvTrains:0");
		Start.step("click:btnPay");
		assertTrue(Start.texts().contains("订单确认\n车次\nD101\n金额\n¥553\n手续费\n¥0.00"));
	}

	@Test
	public void aPurchaseOverTheBalanceShowsItsCodeAndMessageOnTheConfirmationSheets() {
		Start.home();
		long balance = Start.host.balances.get("6222021234567890123");
		Start.step("reader");
		Start.step("click:ivSipwer");
		Start.step("scroll:sv_main_view:-150");
		Start.step("click:hpZaker:5");
		Start.step("type:tfAmount=1000.01");
		Start.step("click:btnPurchase");
		Start.step("card:6222021234567890123=2512");
		Start.step("type:tfPin=123456");
		Start.step("click:btnOk");
		assertEquals("错误提示：[51]", ((TextView) Start.find("recordConfirm").findViewById(R.id.errCode)).getText().toString());
		View confirm = Start.find("confirm");
		assertEquals("错误提示：[51]", ((TextView) confirm.findViewById(R.id.errCode)).getText().toString());
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.errView).getVisibility());
		// the message (余额不足) is drawn under the code, one line high
		assertTrue(confirm.findViewById(R.id.errMsg).getHeight() > 0);
		assertEquals(View.GONE, confirm.findViewById(R.id.billMsg).getVisibility());
		assertEquals(balance, (long) Start.host.balances.get("6222021234567890123"));
	}
}
