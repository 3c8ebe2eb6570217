/*
 * Keeps reminders in a private preferences file as text lines "id|name|time|repeat".
 * scheduleAlarmFromSettings rebuilds that text from the script's records and cancels the alarms
 * set earlier. armAll, run from there and after every broadcast, turns each line into one one-shot
 * alarm, using the time nextTime computes.
 */
package com.unionpay.kalefu.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;

import script.engine.core.data.DataRecord;

import java.util.Calendar;

/**
 * 提醒的定时。脚本把提醒设置存入首选项 {@link #SETTINGS_KEY}（记录数组，字段 1~4 为编号、名称、
 * 时间、重复，与提醒列表相同），再调用 util.setAlarm，由 scheduleAlarmFromSettings 排定；
 * 启动时 schedulePush 在延时后重新排定已保存的提醒。到期时 AlarmReceiver 发出通知，点开后以
 * PUSH_TYPE=提醒编号 打开应用。
 * <p>
 * 时间 "HHmm"（或 "HH:mm"）为每天该时刻，重复为 1~31 时改为每月该日该时刻；时间只有一两位数字时
 * 为每月该日 9:00。
 */
public final class AlarmScheduler {

	/** 脚本保存提醒设置所用的首选项键 */
	public static final String SETTINGS_KEY = "alarmList";
	/**
	 * This is the action of the per-reminder alarms, which use request codes 1..n.
	 */
	static final String ACTION_ALARM = "com.unionpay.kalefu.alarm.ALARM";
	/**
	 * This is the action of the delayed rearm. It uses request code 0, so it never replaces a
	 * reminder's alarm.
	 */
	static final String ACTION_PUSH = "com.unionpay.kalefu.alarm.PUSH";
	/** 提醒的文本副本，接收器不经脚本引擎即可重新排定 */
	private static final String PREFS = "alarm";

	/**
	 * 读取脚本保存的提醒设置，取消旧的定时并排定全部提醒
	 */
	public static void scheduleAlarmFromSettings(Context context) {
		StringBuilder lines = new StringBuilder();
		// Anything other than a DataRecord, including nothing saved, leaves the text empty, which
		// leaves no reminder armed.
		Object saved = ClientEngine.getInstance().readPreference(SETTINGS_KEY);
		if (saved instanceof DataRecord) {
			for (DataRecord item : DataUtil.getRecords((DataRecord) saved)) {
				lines.append(item.get(1)).append('|').append(item.get(2)).append('|')
						.append(item.get(3)).append('|').append(item.get(4)).append('\n');
			}
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancels the alarms armed last time, request codes count down to 1. For cancel to match,
		// the Intent must carry the same action and receiver class, which pending supplies.
		for (int i = prefs.getInt("count", 0); i > 0; i--) {
			manager.cancel(pending(context, new Intent(ACTION_ALARM), i));
		}
		// commit writes synchronously, so armAll below reads the new text.
		prefs.edit().putString("items", lines.toString()).commit();
		armAll(context);
	}

	/**
	 * delayMs 毫秒后重新排定已保存的提醒
	 */
	public static void schedulePush(Context context, long delayMs) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + delayMs, pending(context, new Intent(ACTION_PUSH), 0));
	}

	/**
	 * 按文本副本排定每个提醒的下一次时间；请求码 1..n 对应第 n 个提醒
	 */
	static void armAll(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		int count = 0;
		// Empty text splits into one empty line, which has fewer than four fields and is skipped.
		for (String line : prefs.getString("items", "").split("\n")) {
			// Limit -1 keeps trailing empty fields, so a blank repeat still yields four fields.
			String[] f = line.split("\\|", -1);
			long at = (f.length < 4) ? -1 : nextTime(f[2], f[3], System.currentTimeMillis());
			if (at > 0) {
				Intent intent = new Intent(ACTION_ALARM).putExtra("id", f[0]).putExtra("name", f[1]);
				// count rises only for lines with a valid time, so request codes stay dense from 1
				// to count even when lines are skipped.
				manager.set(AlarmManager.RTC_WAKEUP, at, pending(context, intent, ++count));
			}
		}
		// Saved so that the next scheduleAlarmFromSettings knows how many request codes to cancel.
		prefs.edit().putInt("count", count).commit();
	}

	/**
	 * 晚于 now 的下一次提醒时间，时间无法识别时为 -1
	 */
	static long nextTime(String time, String repeat, long now) {
		// For example, "08:30" becomes "0830".
		String t = time.replace(":", "").trim();
		if (!t.matches("\\d{1,4}")) {
			return -1;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		int day = 0;
		// One or two digits mean a day of the month: "5" means the 5th at 9:00, while "0" or "00"
		// gives -1.
		if (t.length() <= 2) {
			day = Integer.parseInt(t);
			if (day == 0) {
				return -1;
			}
			cal.set(Calendar.HOUR_OF_DAY, 9);
			cal.set(Calendar.MINUTE, 0);
		} else {
			// The last two digits are minutes and the rest are hours: "930" gives 9:30 and "0830"
			// gives 8:30.
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t.substring(0, t.length() - 2)));
			cal.set(Calendar.MINUTE, Integer.parseInt(t.substring(t.length() - 2)));
			// For example, repeat "15" with "0830" gives 8:30 on the 15th; a blank, zero or
			// three-digit repeat keeps the reminder daily.
			if (repeat != null && repeat.trim().matches("\\d{1,2}")) {
				day = Integer.parseInt(repeat.trim());
			}
		}
		if (day == 0) {
			// 每天
			if (cal.getTimeInMillis() <= now) {
				cal.add(Calendar.DATE, 1);
			}
			return cal.getTimeInMillis();
		}
		// Days 32 to 99, from either the time or the repeat field, give -1.
		if (day > 31) {
			return -1;
		}
		// 每月，短月取月末
		cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// For example, day 31 in February lands on the 28th or 29th. If that moment has passed,
		// day 1 is set before adding a month so the step starts inside the current month, and the
		// day is then clamped again for the new month.
		if (cal.getTimeInMillis() <= now) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, 1);
			cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		return cal.getTimeInMillis();
	}

	/**
	 * Setting the receiver class on every intent lets broadcasts reach AlarmReceiver and lets
	 * cancel match. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
	 * same request code.
	 */
	static PendingIntent pending(Context context, Intent intent, int requestCode) {
		intent.setClass(context, AlarmReceiver.class);
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
