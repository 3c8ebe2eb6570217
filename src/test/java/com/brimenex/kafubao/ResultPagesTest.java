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
	public void theSheetsShowTheFieldsOfAResultAndItsErrorCode() {
		Start.home();
		Start.step("lua:toFunctionPage('btnBalanceList')");
		String balance = Start.texts();
		assertTrue(balance, balance.contains("工商银行\n卡号\n6222 **** **** 0001\n卡类型\n借记卡\n余额\n¥1,024.00"));
		Start.step("lua:showResult(false)");
		String result = Start.texts();
		assertTrue(result, result.contains("交易金额\n¥100.00\n交易时间\n2026-12-13 10:00\n参考号\n123456789012\n应答码\n51"));
		Start.step("lua:ui.setProperty('result', 'items', { 100, { { '交易金额', '¥100.00' }, { '交易时间', '2026-12-13 10:00' } }, "
				+ "{ { '参考号', '123456789012' }, { '应答码', '51' } } })");
		assertEquals(result, Start.texts());
		Start.step("lua:showOrderConfirm(true)");
		assertTrue(Start.texts().contains("订单确认\n商品\n刷卡器\n金额\n¥99.00\n手续费\n¥0.00"));
		Start.step("lua:showOrderConfirm(false)");
		assertEquals("错误提示：[51]", ((TextView) Start.find("recordConfirm").findViewById(R.id.errCode)).getText().toString());
		View confirm = Start.find("confirm");
		assertEquals("错误提示：[51]", ((TextView) confirm.findViewById(R.id.errCode)).getText().toString());
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.errView).getVisibility());
		// the message (余额不足) is drawn under the code, one line high
		assertTrue(confirm.findViewById(R.id.errMsg).getHeight() > 0);
		assertEquals(View.GONE, confirm.findViewById(R.id.billMsg).getVisibility());
	}
}
