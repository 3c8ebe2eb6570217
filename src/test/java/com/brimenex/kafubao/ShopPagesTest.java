package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.midario.client.frame.ClientEngine;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.kalefu.HPNativeInfo;

/**
 * The mall browser with its vpos:// links, and the card-reader page whose pictures come from the
 * server.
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
	public void theReaderPicturesComeFromTheServerAndATapPicksOne() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			Start.home();
			Start.step("lua:pages.btnBuy() ui.setProperty('ivProduct', 'imageurl', '" + base + "reader.png')");
			ImageView product = (ImageView) Start.find("ivProduct");
			GridView grid = (GridView) Start.find("gridSwiper");
			Start.step("lua:ui.setProperty('gridSwiper', 'items', { '" + base + "a.png', '" + base + "b.png' })");
			for (int i = 0; i < 200 && product.getDrawable() == null; i++) {
				Thread.sleep(20);
				shadowOf(android.os.Looper.getMainLooper()).idle();
			}
			assertEquals(5, ((BitmapDrawable) product.getDrawable()).getBitmap().getWidth());
			assertEquals(2, grid.getCount());
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			Start.settle();
			assertEquals(2.0, ClientEngine.getInstance().getCurrentPage().getProperty("gridSwiper", "selectedindex"));
		} finally {
			server.stop(0);
		}
	}
}
