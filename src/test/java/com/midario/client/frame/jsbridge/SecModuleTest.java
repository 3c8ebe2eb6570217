package com.midario.client.frame.jsbridge;

import static org.junit.Assert.assertEquals;

import com.midario.client.frame.util.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecModuleTest {
	@Test
	public void macTakesTheServerFromItsSecondArgument() throws Exception {
		UiModuleTest.start();
		ServerHelper.release();
		assertEquals(ServerHelper.forServer("apppayserver").mac("6222"), UiModuleTest.run("r = sec.mac('6222', 'apppayserver')"));
		assertEquals(ServerHelper.forServer("hpSft").mac("6222"), UiModuleTest.run("r = sec.mac('6222')"));
	}
}
