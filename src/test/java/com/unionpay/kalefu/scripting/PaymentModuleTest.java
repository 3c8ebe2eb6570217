/*
 * Checks that payment.pay from a script reports the answer set on a_2. The callback gives 2 under
 * the default answer and 1 after "success" is set. pay() clears r before each call and waits until
 * the callback sets it.
 */
package com.unionpay.kalefu.scripting;

import static org.junit.Assert.assertEquals;

import com.brimenex.kafubao.Start;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.unionpay.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentModuleTest {

	@After
	public void stopApp() {
		// Setting the answer back to "cancel" keeps a "success" set in one test from reaching the
		// next.
		a_2.setAnswer("cancel");
		Start.stop();
	}

	static Object pay() throws Exception {
		// r is cleared first, so the wait below ends only on this call's callback.
		ScriptManager.getInstance().execute("r = nil\npayment.pay('201412010000001', function(s) r = s end)".getBytes("UTF-8"), false, "test");
		Start.settle(() -> ScriptManager.getInstance().getGlobal("r") != null);
		return ScriptManager.getInstance().getGlobal("r");
	}

	@Test
	public void payGivesThePluginsAnswerUnpaidUnlessItSaysOtherwise() throws Exception {
		Start.home();
		// With no answer set in this test, the callback gives 2.
		assertEquals(2.0, pay());
		a_2.setAnswer("success");
		assertEquals(1.0, pay());
	}
}
