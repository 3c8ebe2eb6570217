package com.midario;

import android.app.Activity;
import android.widget.Toast;

import java.util.Hashtable;

/**
 * Stand-in for the outside payment plugin that tbh.pay reaches (no payment service can be had
 * here). It takes the order, pays nothing and answers "unpaid", unless a test's own call to
 * setAnswer sets another answer. The answer is returned and shown as a toast.
 */
public final class Plugin {
	private static String answer = "unpaid";

	/** For tests only. */
	public static void setAnswer(String value) {
		answer = value;
	}

	public static String pay(Activity activity, Hashtable<String, String> order) {
		Toast.makeText(activity, order.get("mOrderId") + ": " + answer, Toast.LENGTH_SHORT).show();
		return answer;
	}
}
