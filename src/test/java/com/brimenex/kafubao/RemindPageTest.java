package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.unionpay.kalefu.datapicker.WheelView;

/**
 * The reminder page: the day-of-month and time pickers, and the reminder list with swipe-to-delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemindPageTest {

	private static int item(String wheel) {
		return ((WheelView) Start.find(wheel)).getCurrentItem();
	}

	@Test
	public void theReminderPickersGiveTheDayOfMonthAndTheTime() {
		Start.home();
		Start.step("lua:toFunctionPage('btnSetting')");
		Start.step("click:rsDay:0");
		UfeePageTest.turn("day");
		String day = String.format("%02d", item("day") + 1);
		Start.step("click:btn_datetime_sure");
		Start.step("click:rsTime:0");
		UfeePageTest.turn("mins");
		String time = String.format("%02d%02d", item("hour"), item("mins"));
		Start.step("click:btn_datetime_sure");
		Start.step("click:btnSubmit");
		assertEquals(day, TrainPagesTest.seen("day"));
		assertEquals(time, TrainPagesTest.seen("time"));
	}

	@Test
	public void aSwipedReminderIsDeletedThroughThePageScript() {
		Start.home();
		Start.step("lua:toFunctionPage('btnSetting')");
		ListView list = (ListView) Start.find("lvAlarms");
		assertEquals(2, list.getCount());
		View row = list.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 20, 0));
		Start.settle();
		Start.tap(row.findViewById(com.brimenex.kafubao.R.id.btnDelete));
		Start.settle();
		assertEquals(2.0, TrainPagesTest.seen("removed"));
		assertEquals(1, list.getCount());
		assertEquals("信用卡还款", ((android.widget.TextView) list.getChildAt(0).findViewById(com.brimenex.kafubao.R.id.tfTitle)).getText().toString());
	}
}
