package com.midario.client.frame;

/**
 * Runs the activity's onStartLoad off the UI thread.
 */
final class ActivityStartThread extends Thread {
	final ClientEngine engine;

	ActivityStartThread(ClientEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		engine.activity.onStartLoad();
	}
}
