package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the launcher of the online-payment plugin (outside code that no registry serves).
 * The plugin is taken as installed: each call "opens" it, and the plugin answers on the main thread
 * through the activity's onActivityResult with the extra "pay_result". The answer is "cancel" (not
 * paid) unless a test's own call to setAnswer sets another answer.
 */
public final class a_2 {

	/** Request code of the plugin's result. */
	public static final int REQUEST_CODE = 10;

	/** The plugin's answer: "success", "fail" or "cancel". */
	private static String answer = "cancel";

	/** For tests only. */
	public static void setAnswer(String value) {
		answer = value;
	}

	/**
	 * Starts a payment of transaction number tn in the given mode ("00" or "01").
	 * 
	 * @return 0 when the plugin was started, -1 for an empty transaction number
	 */
	public static int a(Activity activity, String tn, String mode) {
		if (tn == null || tn.length() == 0) {
			return -1;
		}
		Intent result = new Intent().putExtra("pay_result", answer);
		new Handler(Looper.getMainLooper()).post(new PayResultTask(activity, result));
		return 0;
	}
}
