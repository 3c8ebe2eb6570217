/*
 * Tests the util plugin's timer and its string, number and time helpers on a fresh engine from
 * UiModuleTest.start. Each check reads the global r that UiModuleTest.run returns.
 */
package com.midario.client.frame.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilPluginTest {
	@Before
	public void setUp() {
		UiModuleTest.start();
	}

	@Test
	public void createTimerCallsItsCallbackUntilDestroyed() throws Exception {
		// The callback increments the global ticks on each timer firing.
		UiModuleTest.run("ticks = 0\nutil.createTimer(10, function() ticks = ticks + 1 end)");
		// The test polls for up to 5 s until ticks reaches 2, reading the Lua global from the test
		// thread while the timer runs.
		long end = System.currentTimeMillis() + 5000;
		while (((Double) ScriptManager.getInstance().getGlobal("ticks")) < 2 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		// Destroys the timer before the assertion, so it does not keep firing after the test.
		UiModuleTest.run("util.destroyTimer()");
		assertTrue((Double) ScriptManager.getInstance().getGlobal("ticks") >= 2);
	}

	@Test
	public void stringAndNumberFunctionsReturnComputedValues() throws Exception {
		assertEquals("a-b-c", UiModuleTest.run("r = util.replace('a,b,c', ',', '-')"));
		// 'ab中文' in GBK is 2 + 2×2 = 6 bytes and '中' in UTF-8 is 3 bytes, so 6 + 3 − 1 = 8.
		assertEquals(8.0, UiModuleTest.run("r = util.getStrLen('ab中文', 'GBK') + util.getStrLen('中', 'UTF-8') - 1"));
		// Without an encoding argument, the space becomes +, & becomes %26 and 中 becomes its three
		// UTF-8 bytes %E4%B8%AD.
		assertEquals("a+b%26%E4%B8%AD", UiModuleTest.run("r = util.urlEncoder('a b&中')"));
		// Encoding and decoding with the same GBK charset gives back the original text.
		assertEquals("a b&中", UiModuleTest.run("r = util.urlDecoder(util.urlEncoder('a b&中', 'GBK'), 'GBK')"));
		// calculate returns a string: 1.5 × 2.5 gives "3.75", and 1 ÷ 3 gives Java's full double
		// text.
		assertEquals("3.75", UiModuleTest.run("r = util.calculate(1.5, 2.5, '*')"));
		assertEquals("0.3333333333333333", UiModuleTest.run("r = util.calculate(1, 3, '/')"));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(day, UiModuleTest.run("r = util.getCurrentTime('yyyy-MM-dd')"));
		// With no pattern, the time string has 14 characters.
		assertEquals(14, ((String) UiModuleTest.run("r = util.getCurrentTime()")).length());
	}
}
