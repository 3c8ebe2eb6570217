package com.midario.client.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoGetMoreListViewTest {
	private int asked;

	private void scrollTo(AutoGetMoreListView list, int first) {
		// the header, 20 rows and the footer, 10 of them on screen
		list.onScroll(list, first, 10, 22);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reachingTheEndAsksForMoreUntilAShortPageComes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AutoGetMoreListView list = new AutoGetMoreListView(activity, null);
		list.init();
		list.setCancelCallback(() -> asked++);
		scrollTo(list, 0);
		assertEquals(0, asked);
		scrollTo(list, 12);
		scrollTo(list, 12);
		assertEquals(1, asked);

		list.onItemsLoaded(Collections.nCopies(20, "row"));
		scrollTo(list, 12);
		assertEquals(2, asked);
		list.onItemsLoaded(Collections.nCopies(5, "row"));
		scrollTo(list, 12);
		assertEquals(2, asked);
	}
}
