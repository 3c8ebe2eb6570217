package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The bill list of the bill payment page: its rows, the location button, swipe-to-delete,
 * pull-to-refresh, load-more, and the empty state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillListTest {

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		Start.settle();
	}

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

		View row = bills.getChildAt(header);
		drag(row, 200, 20, 60, 20);
		Start.tap(row.findViewById(R.id.btnDelete));
		Start.settle();
		assertEquals(1.0, TrainPagesTest.seen("removed"));
		assertEquals(1, bills.getAdapter().getCount() - header - bills.getFooterViewsCount());

		bills.setSelection(bills.getAdapter().getCount() - 1);
		Start.settle();
		assertEquals(true, TrainPagesTest.seen("more"));

		bills.setSelection(0);
		Start.settle();
		drag(bills, 100, 5, 100, 400);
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
