package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowFullScreenImageTest {

	/** The picture named by the "pic" URL is fetched and shown; a tap closes the screen. */
	@Test
	public void showsThePictureAtTheUrlAndClosesOnTap() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic.png", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
			ShowFullScreenImage activity = Robolectric.buildActivity(ShowFullScreenImage.class,
					new Intent().putExtra("pic", url)).setup().get();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
			for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
			image.performClick();
			assertTrue(activity.isFinishing());
		} finally {
			server.stop(0);
		}
	}
}
