package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.datapicker.WheelView;

import script.engine.core.data.DataRecord;

/**
 * The bill payment page: its date and time fields picked on the wheels (each mode) and the region
 * picker, read back by the page's script.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UfeePageTest {

	/** Drags the wheel up by one row, as a finger would. */
	static void turn(String wheelId) {
		Start.step("scroll:" + wheelId + ":" + -Math.round(((WheelView) Start.find(wheelId)).textSize * 2));
	}

	/** Opens the field's picker, turns the first wheel, confirms, and gives the digits the wheels show. */
	private static String pick(String field, String... wheels) {
		View view = Start.top().findViewById(ClientEngine.getInstance().resourceIds.get(field));
		Start.tap(view.findViewById(com.brimenex.kafubao.R.id.queryTime));
		Start.settle();
		turn(wheels[0]);
		StringBuilder digits = new StringBuilder();
		for (String id : wheels) {
			int item = ((WheelView) Start.find(id)).getCurrentItem();
			int value = id.equals("year") ? 1990 + item : id.equals("month") || id.equals("day") ? item + 1 : item;
			digits.append(String.format("%02d", value));
		}
		Start.step("click:btn_datetime_sure");
		return digits.toString();
	}

	@Test
	public void theDatesPickedOnTheWheelsAndTheRegionReachThePageScript() {
		Start.home();
		Start.step("lua:toFunctionPage('btnUfeeForm')");
		String date = pick("billDate", "year", "month", "day");
		String month = pick("billMonth", "month", "year");
		String dateTime = pick("payTime", "hour", "year", "month", "day", "mins");
		String time = pick("remindTime", "mins", "hour");
		Start.tap(Start.find("citySelector").findViewById(com.brimenex.kafubao.R.id.queryTime));
		Start.settle();
		turn("year");
		Start.step("click:btn_datetime_sure");
		Start.step("click:btnSubmit");

		assertEquals(date, TrainPagesTest.seen("billDate"));
		assertEquals(month.substring(2) + month.substring(0, 2), TrainPagesTest.seen("billMonth"));
		assertEquals(dateTime.substring(2, 10) + dateTime.substring(0, 2) + dateTime.substring(10) + "00", TrainPagesTest.seen("payTime"));
		assertEquals(time.substring(2) + time.substring(0, 2) + "00", TrainPagesTest.seen("remindTime"));
		assertEquals("广东  广州  天河区", TrainPagesTest.seen("city"));
		DataRecord index = (DataRecord) TrainPagesTest.seen("cityIndex");
		assertEquals(2.0, index.get(1));
		assertEquals(1.0, index.get(2));
	}
}
