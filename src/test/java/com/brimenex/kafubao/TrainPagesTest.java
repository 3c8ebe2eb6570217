package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.unionpay.kalefu.datapicker.CalendarView;

/**
 * The train pages of the entry script: the travel date from the calendar, the previous/next-day
 * bar and the ticket list with its pages, and the booking's invoice address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainPagesTest {

	static String text(String id) {
		return ((TextView) Start.find(id)).getText().toString();
	}

	/**
	 * Today shifted by offset days, as yyyy-MM-dd. Calendar.add rolls over month and year ends, so
	 * day(1) on a month's last day is the next month's first.
	 */
	private static String day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	@Test
	public void theCalendarReturnsABookableDateAndRefusesTheDaysPastTheRange() {
		Start.home();
		// The start date is given without dashes, as yyyyMMdd. daysLimited '2' makes today and
		// tomorrow the only bookable days.
		Start.step("lua:toFunctionPage('btnTrainTicket'); ui.setProperty('spDate', 'items', { startDate = '"
				+ day(0).replace("-", "") + "', daysLimited = '2' })");
		Start.step("click:spDate");
		Activity calendar = Start.top();
		assertTrue(calendar instanceof CalendarView);
		// This month as first drawn. After the flips and today_btn, the calendar must draw the
		// same pixels.
		Bitmap shown = Start.draw();
		// the arrows flip to next January and back across the year, 今天 to this month: the header names the month
		// shown, and the grids flipped out leave the flipper when their animations end, so this month is drawn again
		Calendar month = Calendar.getInstance();
		// The loop runs at least once, so in December a single click reaches January.
		do {
			Start.step("click:right_img");
			month.add(Calendar.MONTH, 1);
			assertEquals(new SimpleDateFormat("yyyy-MM").format(month.getTime()), text("day_message"));
		} while (month.get(Calendar.MONTH) != Calendar.JANUARY);
		Start.step("click:left_img");
		// One month back from January is December of the year before.
		assertEquals((month.get(Calendar.YEAR) - 1) + "-12", text("day_message"));
		Start.step("click:today_btn");
		assertEquals(day(0).substring(0, 7), text("day_message"));
		assertTrue(shown.sameAs(Start.draw()));
		// today and tomorrow answer a tap, unless tomorrow is in the next month
		int left = Calendar.getInstance().getActualMaximum(Calendar.DATE) - Calendar.getInstance().get(Calendar.DATE);
		assertEquals(Math.min(2, left + 1), Start.clickable(Start.find("calendar_main"), new ArrayList<View>()).size());
		Start.step("click:calendar_main:0");
		assertTrue(calendar.isFinishing());
		assertEquals(day(0), text("tvDate"));
		assertTrue(text("tvWeek").startsWith("周"));

		Start.step("click:btnQuery");
		assertEquals(day(0), text("btnDate"));
		// The bar stays inside the calendar's range: before today and after tomorrow, the date
		// does not move.
		Start.step("click:btnLastDay");
		assertEquals(day(0), text("btnDate"));
		Start.step("click:btnNextDay");
		assertEquals(day(1), text("btnDate"));
		Start.step("click:btnNextDay");
		assertEquals(day(1), text("btnDate"));
		Start.step("click:btnLastDay");
		assertEquals(day(0), text("btnDate"));
	}

	@Test
	public void theInvoiceSwitchShowsTheAddressTheInvoiceGoesTo() {
		Start.home();
		Start.step("lua:toFunctionPage('btnTrainTicket')");
		Start.step("click:btnQuery");
		Start.step("click:lvTrains:0");
		Start.step("click:btnInvoiceSwitch");
		assertTrue(Start.texts().contains("需要发票\n张三\n北京市东城区一号\n100010\n"));
	}
}
