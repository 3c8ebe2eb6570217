package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.ListView;

/**
 * The bill list of the bill payment page: its rows, the location button, swipe-to-delete,
 * pull-to-refresh, load-more, and the empty state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillListTest {

	@Test
	public void theBillsCallTheScriptForLocationDeleteRefreshAndMore() {
		Start.home();
		Start.step("lua:toFunctionPage('btnUfeeForm')");
		Start.step("click:btnBills");
		ListView bills = (ListView) Start.find("lvBills");
		int header = bills.getHeaderViewsCount();
		assertEquals(2, bills.getAdapter().getCount() - header - bills.getFooterViewsCount());
		Start.tap(bills.getChildAt(header + 1).findViewById(R.id.ivLocate));
		Start.settle();
		assertEquals("116.40,39.90", TrainPagesTest.seen("location"));

		Start.step("swipe:left:lvBills:" + header);
		Start.step("click:btnDelete");
		assertEquals(1.0, TrainPagesTest.seen("removed"));
		assertEquals(1, bills.getAdapter().getCount() - header - bills.getFooterViewsCount());

		Start.step("scroll:lvBills:-400");
		assertEquals(true, TrainPagesTest.seen("more"));

		Start.step("scroll:lvBills:400");
		assertEquals(true, TrainPagesTest.seen("refreshed"));
		assertTrue(Start.texts().contains("燃气费"));
	}

	@Test
	public void aListBoundToAnEmptyTableShowsItsEmptyState() {
		Start.home();
		Start.step("lua:showMyBills() ui.setProperty('lvBills', 'items', {})");
		assertTrue(Start.texts().contains("暂无记录"));
	}
}
