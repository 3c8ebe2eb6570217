package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceAgreementTest {

	@Test
	public void theAgreementShowsAndItsButtonReturns() {
		ServiceAgreement agreement = Robolectric.buildActivity(ServiceAgreement.class).setup().get();
		WebView web = agreement.findViewById(R.id.serviceWeb);
		assertEquals("file:///android_asset/html/ServiceAgreements.html", shadowOf(web).getLastLoadedUrl());
		agreement.findViewById(R.id.btn_gotoMainMenu).performClick();
		assertTrue(agreement.isFinishing());
	}
}
