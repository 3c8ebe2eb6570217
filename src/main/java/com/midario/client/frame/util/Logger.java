package com.midario.client.frame.util;

import android.util.Log;

/**
 * 日志输出工具，enabled 为 false 时不输出
 */
public final class Logger {
	/** 是否输出日志 */
	public static boolean enabled = true;

	public static void log(String tag, String msg) {
		if (enabled)
			Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		if (enabled)
			Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		if (enabled)
			Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		if (enabled)
			Log.w(tag, String.valueOf(msg));
	}
}
