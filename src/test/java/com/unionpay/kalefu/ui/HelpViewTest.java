/*
 * Drives the app from its home screen through the left menu to the help page. It checks that the
 * engine's current page is "help" and that the web view loaded the help URL built from the server
 * and app code. It then fetches that URL to confirm the help heading comes back.
 */
package com.unionpay.kalefu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brimenex.kafubao.Start;
import com.midario.client.frame.ClientEngine;

import java.net.URL;
import java.nio.charset.StandardCharsets;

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
		// Stops the app after each test so no app state carries into the next one.
		Start.stop();
	}

	@Test
	public void theHelpPageOpensFromTheLeftMenuAndLoadsTheHelpSite() throws Exception {
		Start.home();
		Start.step("click:btnMenu");
		Start.step("click:btnHelp");
		assertEquals("help", ClientEngine.getInstance().getCurrentPage().getPageId());
		String url = shadowOf(HelpView.webView).getLastLoadedUrl();
		assertEquals(Start.server.url("hpSft") + "kfb/" + ClientEngine.appCode + "/help.html", url);
		// the app server answers the help page there
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h3>帮助</h3>"));
	}
}
