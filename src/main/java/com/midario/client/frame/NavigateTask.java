package com.midario.client.frame;

/**
 * Runs displayToast on the UI thread with the given page id.
 */
final class NavigateTask implements Runnable {
	final ClientEngine engine;
	private final String url;

	NavigateTask(ClientEngine engine, String pageViewId) {
		this.engine = engine;
		this.url = pageViewId;
	}

	@Override
	public final void run() {
		engine.activity.displayToast(
				engine.activity, this.url);
	}
}
