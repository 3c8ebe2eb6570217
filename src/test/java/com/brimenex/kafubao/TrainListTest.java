package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.ListView;

/**
 * The ticket list of the train pages: the rows the script binds, a tap on one, and the next page
 * when the list is scrolled to its end, also after a pull-to-refresh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainListTest {

	@Test
	public void theTicketListShowsTheTrainsReportsATapAndPagesWithMoreResults() {
		Start.home();
		Start.step("lua:toFunctionPage('btnTrainTicket')");
		Start.step("click:btnQuery");
		ListView list = (ListView) Start.find("lvTrains");
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.setSelection(list.getAdapter().getCount() - 1);
		Start.settle();
		assertEquals(1.0, TrainPagesTest.seen("more"));
		assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.setSelection(list.getAdapter().getCount() - 1);
		Start.settle();
		assertEquals(1.0, TrainPagesTest.seen("more"));
		// pulled down at the top, the list shows its first page again and loads more after it
		list.setSelection(0);
		Start.settle();
		Start.step("scroll:lvTrains:300");
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		Start.step("scroll:lvTrains:-3000");
		assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		list.setSelection(0);
		Start.settle();
		Start.tap(list.getChildAt(list.getHeaderViewsCount() + 1));
		Start.settle();
		assertEquals(2.0, TrainPagesTest.seen("train"));
		assertEquals("trainbook", com.midario.client.frame.ClientEngine.getInstance().getCurrentPage().getPageId());
	}
}
