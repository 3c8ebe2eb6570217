package com.unionpay.kalefu.datapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.MotionEvent;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private final List<Integer> changes = new ArrayList<Integer>();

	private WheelView wheel(WheelAdapter adapter, boolean cyclic) {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.addChangingListener(new WheelChangeListener() {
			public void onChanged(int index) {
				changes.add(index);
			}
		});
		return wheel;
	}

	@Test
	public void numericItemsStayWithinTheirBoundsAndFormat() {
		NumericWheelAdapter minutes = new NumericWheelAdapter(0, 59, "%02d");
		assertEquals(60, minutes.getItemsCount());
		assertEquals("05", minutes.getItem(5));
		assertEquals("59", minutes.getItem(59));
		assertNull(minutes.getItem(60));
		assertEquals("1990", new NumericWheelAdapter(1990, 2100).getItem(0));
	}

	@Test
	public void aShorterRangeKeepsTheCurrentDayOnTheWheel() {
		WheelView days = wheel(new NumericWheelAdapter(1, 31), false);
		days.setCurrentItem(30);
		days.setRange(new NumberRange(1, 28));
		assertEquals(27, days.getCurrentItem());
		days.setCurrentItem(40);
		assertEquals(27, days.getCurrentItem());
		assertEquals("[30]", changes.toString());
	}

	@Test
	public void aCyclicWheelWrapsAround() {
		WheelView months = wheel(new NumericWheelAdapter(1, 12), true);
		months.setCurrentItem(-1);
		assertEquals(11, months.getCurrentItem());
		months.setCurrentItem(12);
		assertEquals(0, months.getCurrentItem());
		assertEquals("[11, 0]", changes.toString());
	}

	@Test
	public void draggingUpTwoRowsSelectsTheItemTwoBelowAndStopsAtTheEnd() {
		WheelView hours = wheel(new NumericWheelAdapter(0, 23), false);
		hours.setCurrentItem(20);
		int row = hours.textSize * 2;
		drag(hours, 2 * row);
		assertEquals(22, hours.getCurrentItem());
		drag(hours, 5 * row);
		assertEquals(23, hours.getCurrentItem());
		assertEquals("[20, 22, 23]", changes.toString());
	}

	private static void drag(WheelView wheel, int up) {
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 0, 500 - up, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 500 - up, 0));
	}
}
