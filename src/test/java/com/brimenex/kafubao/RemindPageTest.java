package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.datapicker.WheelView;

import script.engine.core.data.DataRecord;

/**
 * The reminder page: the day-of-month and time picked and saved for the reminders, which are armed
 * and, when due, post a notification that opens the reminder's page; and swipe-to-delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemindPageTest {

	private static int item(String wheel) {
		return ((WheelView) Start.find(wheel)).getCurrentItem();
	}

	@Test
	public void theTimePickedIsSavedAndADueReminderOpensItsPageFromItsNotification() throws Exception {
		Start.home();
		Start.step("click:hpZaker:3");
		// the tapped row is the one the pickers set
		Start.step("click:lvAlarms:1");
		Start.step("click:rsDay:0");
		UfeePageTest.turn("day");
		// The day wheel counts from 0 for day 1: item 4 gives "05".
		String day = String.format("%02d", item("day") + 1);
		Start.step("click:btn_datetime_sure");
		Start.step("click:rsTime:0");
		UfeePageTest.turn("mins");
		// Hour and minute items as HHmm: items 9 and 0 give "0900".
		String time = String.format("%02d%02d", item("hour"), item("mins"));
		Start.step("click:btn_datetime_sure");
		Start.step("click:btnSubmit");
		// "0900" is shown as 09:00 beside the day.
		String row = time.substring(0, 2) + ":" + time.substring(2) + " 每月" + day + "日";
		assertTrue(Start.texts(), Start.texts().contains("信用卡还款\n09:00 每月05日\n水费\n" + row));
		DataRecord saved = (DataRecord) ((DataRecord) ClientEngine.getInstance().readPreference("alarmList")).get(2);
		// The saved record keeps the time as the four digits HHmm, without a colon.
		assertEquals(time, saved.get(3));

		// the host's alarm service: the reminders are armed; when the card's is due, its notification opens its page
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// The reminder with id "04" is the card's. Sending its intent does what the alarm does
			// when due.
			if ("04".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("id"))) {
				alarm.operation.send();
			}
		}
		Start.settle();
		Start.step("notification");
		assertEquals("creditcard", ClientEngine.getInstance().getCurrentPage().getPageId());
	}

	@Test
	public void aSwipedReminderIsDeletedAndNoLongerSaved() {
		Start.home();
		Start.step("click:hpZaker:3");
		ListView list = (ListView) Start.find("lvAlarms");
		assertEquals(2, list.getCount());
		// Row 1 is deleted, so the remaining row must be the first one.
		Start.step("swipe:left:lvAlarms:1");
		Start.step("click:btnDelete");
		assertEquals(1, list.getCount());
		assertEquals("信用卡还款", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tfTitle)).getText().toString());
		// The deletion reaches the saved preference list too.
		assertEquals(1, ((DataRecord) ClientEngine.getInstance().readPreference("alarmList")).size());
	}
}
