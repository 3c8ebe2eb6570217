package com.unionpay.kalefu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brimenex.kafubao.Start;
import com.midario.client.frame.ClientEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpViewTest {

	@After
	public void stopApp() {
		Start.stop();
	}

	@Test
	public void theHelpPageOpensFromTheLeftMenuAndLoadsTheHelpSite() {
		Start.home();
		Start.step("click:btnMenu");
		Start.step("click:btnHelp");
		assertEquals("help", ClientEngine.getInstance().getCurrentPage().getPageId());
		assertEquals(Start.server.url("hpSft") + "kfb/" + ClientEngine.appCode + "/help.html",
				shadowOf(HelpView.webView).getLastLoadedUrl());
	}
}
