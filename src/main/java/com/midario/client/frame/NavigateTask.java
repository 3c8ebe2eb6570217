package com.midario.client.frame;

/**
 * Shows the given message as a toast, on the UI thread (showToast hands it on through openPage).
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
