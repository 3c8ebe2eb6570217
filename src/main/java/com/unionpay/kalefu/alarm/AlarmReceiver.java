/*
 * Receives the broadcasts built by AlarmScheduler.pending. For a reminder, the id and name extras
 * set by armAll become the notification's tap target and text. Every arrival, whether a reminder
 * or the delayed push, ends in armAll, so the next occurrences are always computed from the
 * current time.
 */
package com.unionpay.kalefu.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * AlarmScheduler 的接收器：提醒到期时发出通知（点开后以 PUSH_TYPE=提醒编号 打开应用）并排定下一次；
 * 启动后的延时定时到期时重新排定全部提醒。
 */
public final class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL = "alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AlarmScheduler.ACTION_ALARM.equals(intent.getAction())) {
			String id = intent.getStringExtra("id");
			// This is the app's own launch intent. NEW_TASK is required to start an activity from
			// a receiver, and CLEAR_TOP brings an already running instance forward.
			Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			open.putExtra("PUSH_TYPE", id);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// Channels exist only from API 26 on. Creating a channel whose id already exists does
			// not duplicate it, so repeating the call on every alarm is harmless.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL,
						context.getApplicationInfo().loadLabel(context.getPackageManager()),
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL);
			} else {
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
					.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
					.setContentText(intent.getStringExtra("name")).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, String.valueOf(id).hashCode(), open,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			// String.valueOf turns a missing id into "null" instead of throwing. Its hash serves
			// as both the request code and the notification id, so a later alarm for the same
			// reminder replaces its earlier notification.
			manager.notify(String.valueOf(id).hashCode(), builder.build());
		}
		// 定时都是一次性的：到期后按当前时间重新排定
		AlarmScheduler.armAll(context);
	}
}
