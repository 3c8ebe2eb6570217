/*
 * Starts the app cold, swipes the guide's pager twice to page 2, and closes it. The main menu must
 * then be on top, with the guide finishing and the mainmenu page current.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.midario.client.frame.ClientEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideTest {

	@After
	public void stopApp() {
		Start.stop();
	}

	@Test
	public void theGuidePagesSwipeAndCloseIntoTheApp() {
		MainMenu menu = Start.launch();
		Guide guide = (Guide) Start.top();
		Start.step("swipe:left");
		Start.step("swipe:left");
		assertEquals(2, ((ViewPager) Start.find("viewPager")).getCurrentItem());
		Start.step("click:btnClose");
		// Waits until the main menu is on top again before checking the guide.
		Start.settle(() -> Start.top() == menu);
		assertTrue(guide.isFinishing());
		assertEquals("mainmenu", ClientEngine.getInstance().getCurrentPage().getPageId());
	}
}
