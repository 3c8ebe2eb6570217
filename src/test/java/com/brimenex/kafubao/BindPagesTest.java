package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.TextView;

/**
 * The limit upgrade: its page names the user's level, a photo taken on its photo page is scaled to
 * 480 px wide and its bytes reach the app server, and a card photo taken is shown full screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindPagesTest {

	@Test
	public void aPhotoTakenOnTheHeadPageIsScaledAndReachesTheScript() {
		Start.home();
		// The limit button lives on the transfer page, opened by script rather than through the
		// home grid.
		Start.step("lua:toFunctionPage('btnAccountTransfer')");
		Start.step("click:btnLimit");
		Start.step("click:btnThirdCamera");
		Start.step("click:ivCamera");
		Start.step("click:btnCameraTake");
		// the camera focuses and shoots a 960 x 720 picture
		Start.step("photo");
		Start.step("click:btnCameraSave");
		Start.step("click:btnSubmit");
		// the page hands the photo to the app server and returns to the limit page
		assertEquals("limit", com.midario.client.frame.ClientEngine.getInstance().getCurrentPage().getPageId());
		// The page posts the saved photo to the app server stub as Base64 under the key "photo".
		byte[] photo = Base64.decode(Start.server.values.get("photo"), Base64.DEFAULT);
		Bitmap saved = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		// 480 wide and 360 high, or turned upright by the camera's rotation
		assertEquals(480, Math.max(saved.getWidth(), saved.getHeight()));
		assertEquals(360, Math.min(saved.getWidth(), saved.getHeight()));
	}

	@Test
	public void aCertPhotoIsShownFullScreen() {
		Start.home();
		Start.step("lua:toFunctionPage('btnAccountTransfer')");
		Start.step("click:btnLimit");
		// The level is shown as soon as the limit page opens, before any photo is taken.
		assertEquals("一级", ((TextView) Start.find("tfUserLevel")).getText().toString());
		Start.step("click:btnThirdCert");
		Start.step("click:btnFront");
		Start.step("click:btnCameraTake");
		Start.step("photo");
		Start.step("click:btnCameraSave");
		// the photo's dialog: take it again, or view it full screen
		Start.step("click:btnFront");
		// Index 1 of the dialog's list is its second row, the full-screen view.
		Start.step("click:select_dialog_listview:1");
		assertTrue(Start.top() instanceof ShowFullScreenImage);
	}
}
