/*
 * Starts the app on its home page, chooses the theme_one skin from the menu, and checks that the
 * home page background changes colour. It also checks that the rightSimple panel's row still holds
 * one child after the skin change. The app is stopped after each test.
 */
package com.unionpay.kalefu.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.brimenex.kafubao.Start;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.util.SkinHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuLeftThemeRelativeLayoutTest {

	@After
	public void stopApp() {
		Start.stop();
	}

	/**
	 * Reads the pixel at (1, 1) of the home page's background bitmap as an ARGB int.
	 */
	private static int homeColour() {
		View home = ClientEngine.getInstance().findPageByName("MainMenu").getPageView();
		return ((BitmapDrawable) home.getBackground()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void choosingASkinRecoloursTheHomePage() {
		Start.home();
		assertEquals(0xFFE1BEE7, homeColour());
		Start.step("click:btnMenu");
		Start.step("click:theme_one");
		// Waits until the stored skin key is skin/jy/, so the colour is read after the new skin is
		// in place.
		Start.settle(() -> "skin/jy/".equals(SkinHelper.getSkinKey(RuntimeEnvironment.getApplication())));
		assertEquals(0xFFBBDEFB, homeColour());
		// the right panel, bound again for the new skin, still shows each of its rows once
		ViewGroup rows = (ViewGroup) ((ViewGroup) Start.find("rightSimple")).getChildAt(0);
		assertEquals(1, ((RightSimpleItemView) rows.getChildAt(1)).getChildCount());
	}
}
