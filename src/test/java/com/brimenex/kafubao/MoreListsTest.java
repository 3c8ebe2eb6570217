/*
 * Checks two lists reached from the home grid through Start steps: the second tile's saved cards,
 * where a left swipe on a row brings up btnDelete, and the settings menu behind the first tile's
 * balance page, whose second row opens the remind page.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.ListView;

import com.midario.client.frame.ClientEngine;

/**
 * The other lists: saved cards with swipe-to-delete, and the settings menu whose rows open their
 * pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreListsTest {

	@Test
	public void aSwipedCardIsDeletedThroughThePageScript() {
		Start.home();
		Start.step("click:hpZaker:1");
		ListView cards = (ListView) Start.find("lvCards");
		assertEquals(2, cards.getCount());
		// The finger moves across row 0 from 80% to 20% of its width.
		Start.step("swipe:left:lvCards:0");
		Start.step("click:btnDelete");
		assertEquals(1, cards.getCount());
	}

	@Test
	public void theSettingsMenuOpensItsPage() {
		Start.home();
		Start.step("click:hpZaker:0");
		Start.step("click:btnBalance");
		Start.step("click:btnMenuSet");
		Start.step("click:lvMenu:1");
		assertEquals("remind", ClientEngine.getInstance().getCurrentPage().getPageId());
	}
}
