package com.midario.client.frame.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 无操作计时：扫描界面 5 分钟内没有解码结果就关闭，暂停期间不计时。
 */
public final class IdleTimer implements Runnable {
	private static final long IDLE_MS = 5 * 60 * 1000L;
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public IdleTimer(Activity activity) {
		this.activity = activity;
	}

	public void onActivity() {
		handler.removeCallbacks(this);
		handler.postDelayed(this, IDLE_MS);
	}

	public void onPause() {
		handler.removeCallbacks(this);
	}

	public void onResume() {
		onActivity();
	}

	public void shutdown() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		activity.finish();
	}
}
