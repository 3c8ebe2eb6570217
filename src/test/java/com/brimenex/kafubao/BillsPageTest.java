package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.midario.client.frame.ClientEngine;

/**
 * The bill payment page (便民缴费): opened by its push on a later start, an account's bills queried and the
 * first paid by card, then no longer offered; each answer of the host replaces what the page showed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillsPageTest {

	/**
	 * The bill is added before the push so the page's first query can find it.
	 */
	@Test
	public void itsPushOpensThePageAndAPaidBillIsGoneFromTheNextQuery() {
		Start.home();
		// a bill of its own: the host is shared with the other tests
		Start.host.bills.put("B002", new String[] { "13700000000", "水费", "1230" });
		Start.step("push:20");
		assertEquals("bills", ClientEngine.getInstance().getCurrentPage().getPageId());
		Start.step("reader");
		Start.step("click:ivSipwer");
		Start.step("type:tfAccount=13900000000");
		Start.step("click:btnQuery");
		// The host holds no bill for this account, so the query is refused and its code shows in
		// brackets.
		assertTrue(Start.texts(), Start.texts().contains("查询失败（B1）"));
		Start.step("type:tfAccount=13700000000");
		Start.step("click:btnQuery");
		String bills = Start.texts();
		// The host keeps the amount in cents: 1230 shows as 12.3元. The earlier refusal must be
		// gone, not just added to.
		assertTrue(bills, bills.contains("B002 水费 12.3元") && !bills.contains("查询失败"));
		Start.step("click:btnPayBill");
		Start.step("card:6222021234567890123=2512");
		Start.step("type:tfPin=123456");
		Start.step("click:btnOk");
		assertTrue(Start.texts().contains("交易成功"));
		// Two backs leave the result and PIN pages, so the next tap on btnPayBill starts from the
		// bills page.
		Start.step("back");
		Start.step("back");
		// the paid bill is no longer shown nor paid again
		Start.step("click:btnPayBill");
		assertEquals("bills", ClientEngine.getInstance().getCurrentPage().getPageId());
		assertFalse(Start.texts(), Start.texts().contains("B002"));
		Start.step("click:btnQuery");
		assertTrue(Start.texts(), Start.texts().contains("没有欠费账单"));
	}
}
