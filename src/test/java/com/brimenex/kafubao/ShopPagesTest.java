package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.HPNativeInfo;

/**
 * The mall browser with its vpos:// links, and the card-reader page whose readers and pictures come
 * from the server (a missing one shown as the placeholder), the top one shown full screen by a tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopPagesTest {

	/** The mall page's link of the given kind, as the browser would follow it. */
	private static String link(String page, String kind) {
		Matcher link = Pattern.compile("href=\"(vpos://" + kind + "[^\"]*)\"").matcher(page);
		assertTrue(page, link.find());
		return link.group(1);
	}

	@Test
	public void theBrowserOpensTheMallPageOfTheServerAndItsVposLinksReachTheApp() throws Exception {
		Start.home();
		Start.step("scroll:sv_main_view:-400");
		Start.step("click:hpZaker:6");
		WebView web = (WebView) Start.find("wvShop");
		assertEquals(HPNativeInfo.mallUrl, shadowOf(web).getLastLoadedUrl());
		String page = new String(new URL(HPNativeInfo.mallUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vpos://getUserName");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getUserNameCallback("));
		// the order's link opens the card payment
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(page, "mallPayment"));
		Start.settle();
		assertEquals("swiperscreen", ClientEngine.getInstance().getCurrentPage().getPageId());
		Start.step("back");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(page, "exit"));
		Start.settle();
		assertEquals("mainmenu", ClientEngine.getInstance().getCurrentPage().getPageId());
	}

	@Test
	public void aReaderChosenFromTheServersOnesIsOrderedWithItsAddressAndPaidOnline() {
		Start.home();
		Start.step("push:16");
		GridView grid = (GridView) Start.find("gridSwiper");
		assertEquals(2, grid.getCount());
		Start.step("click:gridSwiper:1");
		assertEquals("IC卡刷卡器  ¥199.00", ((TextView) Start.find("tfPrice")).getText().toString());
		// the chosen reader's picture, from the app server
		assertEquals(60, ((BitmapDrawable) ((ImageView) Start.find("ivProduct")).getDrawable()).getBitmap().getWidth());
		Start.step("scroll:tfPrice:-300");
		Start.step("click:btnAddress");
		Start.step("click:lvAddress:1");
		Start.step("click:btnOk");
		Start.step("click:btnPay");
		assertEquals("IC卡刷卡器，¥199.00，李四 13800000002 上海市黄浦区二号，发票：不要", Start.server.values.get("swiperOrder"));
		// the online payment's plugin answers unpaid
		assertTrue(Start.texts().contains("支付已取消"));
	}

	@Test
	public void aReaderOrderedWithAVatInvoiceCarriesEachInvoiceFieldAndTheTitleTypeSeparated() {
		Start.home();
		for (String step : ("push:16;click:gridSwiper:1;scroll:tfPrice:-300;click:btn_needShown;click:btn_speciallInv;"
				+ "type:tf1=a;type:tf2=b;type:tf3=c;type:tf4=d;type:tf5=e;type:tf6=f;scroll:tfPrice:-900;"
				+ "click:btnAddress;click:lvAddress:1;click:btnOk;click:btnPay").split(";")) {
			Start.step(step);
		}
		// a VAT invoice (2) with its six fields, for a person (1)
		String order = Start.server.values.get("swiperOrder");
		assertTrue(order, order.endsWith("发票：2≈a≈b≈c≈d≈e≈f≈1≈"));
	}

	@Test
	public void aReaderWhosePictureIsMissingShowsThePlaceholder() {
		Start.home();
		String swipers = Start.server.values.get("swipers");
		Start.server.values.put("swipers", swipers.replace("swipers/2.png", "swipers/none.png"));
		Start.step("push:16");
		Start.step("click:gridSwiper:1");
		Start.server.values.put("swipers", swipers);
		// the placeholder (48 px), not the first reader's picture (60 px)
		assertEquals(48, ((BitmapDrawable) ((ImageView) Start.find("ivProduct")).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void theTopPictureFromTheAppServerIsShownFullScreenByATap() {
		Start.home();
		Start.step("push:16");
		// the first reader's picture, full screen; a tap closes it
		Start.step("click:iv_swiper1");
		ImageView full = (ImageView) ((ViewGroup) ((ViewGroup) Start.top().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(60, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
		Start.tap(full);
		Start.settle();
		assertTrue(Start.top() instanceof MainMenu);
	}
}
