package com.bbpos.controller;

import android.util.Log;

/**
 * The controller's debug log, written to logcat.
 */
final class DeviceLog {
	private static final String TAG = "DeviceController";

	static void reset() {
		Log.d(TAG, "controller created");
	}

	static void log(String message) {
		// Info level, unlike debug() and reset().
		Log.i(TAG, message);
	}

	static void debug(String message) {
		Log.d(TAG, message);
	}
}
