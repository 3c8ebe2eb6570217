package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

/** Part of the stand-in plugin launcher (a_2): the plugin's answer handed to the activity's onActivityResult. */
final class PayResultTask implements Runnable {
	private final Activity activity;
	private final Intent result;

	PayResultTask(Activity activity, Intent result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		try {
			Method deliver = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			deliver.setAccessible(true);
			deliver.invoke(activity, a_2.REQUEST_CODE, Activity.RESULT_OK, result);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
