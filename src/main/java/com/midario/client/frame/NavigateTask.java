package com.midario.client.frame;

/**
 * Runs loadPage on the UI thread with the given page id.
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
		engine.activity.loadPage(
				engine.activity, this.url);
	}
}
