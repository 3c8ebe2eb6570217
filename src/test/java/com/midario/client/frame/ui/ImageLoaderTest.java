/*
 * Checks that a background bound through ui.setProperty is fetched from a loopback AppServer,
 * scaled to the requested imageW by imageH and kept in ResourceLoader's cache under the path and
 * size. A second bind must then succeed from that cache after the server has dropped the file.
 */
package com.midario.client.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.util.ResourceLoader;
import com.midario.client.frame.util.ServerHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import loopback.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	/**
	 * Asks for img/logo.png scaled to 20 by 10.
	 */
	private static final String BIND = "ui.setProperty('tfMessage', 'background', {image = 'img/logo.png', imageW = 20, imageH = 10})";

	/**
	 * Idles the main looper so a posted background update applies, then gives the bitmap width, or
	 * -1 while the background is not yet a bitmap.
	 */
	private static int backgroundWidth(View view) {
		ShadowLooper.idleMainLooper();
		Drawable background = view.getBackground();
		return background instanceof BitmapDrawable && ((BitmapDrawable) background).getBitmap() != null
				? ((BitmapDrawable) background).getBitmap().getWidth() : -1;
	}

	@Test
	public void aBoundBackgroundIsFetchedWithGetImageScaledAndCached() throws Exception {
		AppServer server = new AppServer(0);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The served image is 80 by 40, so a width of 20 shows that it was scaled.
		ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		server.files.put("img/logo.png", png.toByteArray());
		// The singletons are released so init below binds them to this server.
		ServerHelper.release();
		ScriptManager.reset();
		ClientEngine.resetInstance();
		FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		ClientEngine.getInstance().init(activity, "3.6", server.url("hpSft"), server.url("hpaySft"), "KJCZ");
		ScriptManager manager = ScriptManager.getInstance();
		manager.execute(("ui.create{id = 'FunctionPage', items = {{id = 'tfMessage'}}}\nui.showIndex(0)\n" + BIND).getBytes("UTF-8"), false, "test");
		View view = activity.findViewById(R.id.tfMessage);
		// Polls up to 300 times 50 ms, that is 15 s, for the fetched image to arrive.
		for (int i = 0; i < 300 && backgroundWidth(view) != 20; i++)
			Thread.sleep(50);
		assertEquals(20, backgroundWidth(view));
		// The scaled image is stored under the key "img/logo.png_20_10", the path followed by
		// width and height.
		assertNotNull(ResourceLoader.load(activity, "img/logo.png_20_10", (byte) 4));

		// bound again, the image comes from the cache: the server no longer holds it
		server.files.clear();
		// Clearing the background means the next width check can pass only if the rebind sets it
		// again.
		view.setBackground(null);
		manager.execute(BIND.getBytes("UTF-8"), false, "test");
		// This check runs after a single looper idle with no polling, and the server no longer has
		// the file.
		assertEquals(20, backgroundWidth(view));
		server.close();
	}
}
