/*
 * When the script environment reports ready, passes the menu to
 * AlarmScheduler.scheduleAlarmFromSettings; the environment argument is not read.
 */
package com.brimenex.kafubao;

import script.engine.core.types.ScriptEnvironment;
import com.midario.client.frame.jsbridge.JsCallback;
import com.unionpay.kalefu.alarm.AlarmScheduler;

final class AlarmCallback implements JsCallback {
	final MainMenu menu;

	AlarmCallback(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onReady(ScriptEnvironment paramObject) {
		new AlarmScheduler();
		AlarmScheduler.scheduleAlarmFromSettings(this.menu);
	}
}
