package com.midario.client.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HPSlidingDrawerTest {

	@Test
	public void theDrawerSlidesItsPageInAndOutAndReportsTheClose() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HPSlidingDrawer drawer = new HPSlidingDrawer(activity, null);
		RelativeLayout content = new RelativeLayout(activity);
		drawer.addView(content, new RelativeLayout.LayoutParams(-1, -1));
		drawer.onFinishInflate();
		activity.setContentView(drawer);
		final List<String> events = new ArrayList<String>();
		drawer.setActionCallback(() -> events.add("clear pages"));
		drawer.setListener((HideCallback) () -> events.add("hide"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, content.getVisibility());

		drawer.animateOpen();
		assertTrue(drawer.isMoving());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(drawer.isOpened() && drawer.isReady());
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(0f, content.getTranslationY(), 0f);
		assertTrue(events.isEmpty());

		drawer.setHandle(new RelativeLayout(activity));
		drawer.getHandle().performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(drawer.isOpened());
		assertTrue(content.getHeight() > 0);
		assertEquals(content.getHeight(), content.getTranslationY(), 0f);
		assertEquals(Arrays.asList("clear pages", "hide"), events);
	}
}
