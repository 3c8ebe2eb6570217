package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.ListView;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;

/**
 * The ticket list of the train pages: the rows the script binds, the next page when the list is
 * scrolled to its end, a pull-to-refresh, and a tap on a row that books its train.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainListTest {

	/**
	 * Only the train rows are counted. The adapter's count includes the list's header and footer
	 * views, so 10 trains under one header would report 11.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void theTicketListLoadsMoreRefreshesAndATapBooksThatTrain() {
		Start.home();
		Start.step("scroll:sv_main_view:-700");
		Start.step("click:hpZaker:11");
		Start.step("click:btnQuery");
		ListView list = (ListView) Start.find("lvTrains");
		assertEquals(10, rows(list));
		// A drag of -3000 reaches the end of the list, which loads the next page: 10 rows become
		// 15.
		Start.step("scroll:lvTrains:-3000");
		assertEquals(15, rows(list));
		// pulled down at the top, the list shows its first page again and loads more after it
		Start.step("scroll:lvTrains:3000");
		Start.step("scroll:lvTrains:300");
		assertEquals(10, rows(list));
		Start.step("scroll:lvTrains:-3000");
		assertEquals(15, rows(list));

		// Back at the top before the tap, so row 1 is the train asserted as G102 on the booking
		// page.
		Start.step("scroll:lvTrains:3000");
		Start.step("click:lvTrains:1");
		assertEquals("trainbook", ClientEngine.getInstance().getCurrentPage().getPageId());
		assertEquals("G102", ((TextView) Start.find("trainNumber")).getText().toString());
	}
}
