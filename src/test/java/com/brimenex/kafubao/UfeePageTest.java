/*
 * Opens the bill payment form through a Lua step, fills its date and time fields on wheel pickers,
 * picks a region, submits, and checks the texts the confirmation shows. Each pick taps the field's
 * queryTime view, turns the first wheel with turn, reads every wheel's current item as two-digit
 * text, and confirms with btn_datetime_sure. The second test replaces the form's items through a
 * Lua property and checks the password masking and the spinner's first history entry.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.datapicker.WheelView;
import com.unionpay.kalefu.ui.HPHistorySpinner;

/**
 * The bill payment page: its date and time fields picked on the wheels (each mode) and the region
 * picker, listed on the confirmation the form's submit shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UfeePageTest {

	/** Drags the wheel up by one row, as a finger would. */
	static void turn(String wheelId) {
		// The drag distance is twice the wheel's text size, rounded and negated so the wheel moves
		// up; a text size of 18 gives the step scroll:year:-36.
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
			// Year items count from 1990, month and day items from 1, and hour and minute items
			// are the index itself; year item 35 gives 2025, month item 0 gives 01.
			int value = id.equals("year") ? 1990 + item : id.equals("month") || id.equals("day") ? item + 1 : item;
			digits.append(String.format("%02d", value));
		}
		Start.step("click:btn_datetime_sure");
		return digits.toString();
	}

	@Test
	public void theDatesPickedOnTheWheelsAndTheRegionShowOnTheConfirmation() {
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

		String sheet = Start.texts();
		// The sheet reorders the digits: month, picked as month then year, shows year first;
		// payTime, picked as hour, year, month, day, minutes, shows the eight date digits, then
		// hour and minutes, then 00 seconds.
		assertTrue(sheet, sheet.contains("账单日期\n" + date + "\n账单月份\n" + month.substring(2) + month.substring(0, 2)
				+ "\n缴费时间\n" + dateTime.substring(2, 10) + dateTime.substring(0, 2) + dateTime.substring(10) + "00"
				+ "\n提醒时间\n" + time.substring(2) + time.substring(0, 2) + "00\n地区\n广东  广州  天河区"));
	}

	@Test
	public void aPasswordItemHidesItsTextAndACardNumbersHistoryIsSelectable() {
		Start.home();
		Start.step("lua:toFunctionPage('btnUfeeForm')");
		// The text item carries two history entries, and the spinner's label shows the first one.
		Start.step("lua:ui.setProperty('ufee', 'items', { { id = 'ufee_usr_num', type = 'text', items = { '1001', '1002' } },"
				+ " { id = 'pwd', type = 'password', label = '查询密码' } })");
		EditText password = (EditText) Start.top().findViewById(ClientEngine.getInstance().resourceIds.get("pwd"));
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals("1001", ((HPHistorySpinner) Start.find("slCategory")).getProperty("label"));
	}
}
