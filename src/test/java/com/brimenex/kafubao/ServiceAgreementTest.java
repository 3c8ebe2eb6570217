/*
 * Opens the ServiceAgreement activity as the launcher would, checks that its web view loaded the
 * bundled agreement asset, and that its button finishes it so MainMenu is on top again.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceAgreementTest {

	@Test
	public void theAgreementShowsAndItsButtonReturns() {
		MainMenu menu = Start.home();
		Start.step("open:ServiceAgreement");
		WebView web = (WebView) Start.find("serviceWeb");
		assertEquals("file:///android_asset/html/ServiceAgreements.html", shadowOf(web).getLastLoadedUrl());
		Start.step("click:btn_gotoMainMenu");
		assertEquals(menu, Start.top());
	}
}
