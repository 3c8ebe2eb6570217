package com.bbpos.controller;

/**
 * Watches a chunked reply: when the reader sends nothing more within the wait after a chunk, the
 * reply has timed out.
 */
final class CountdownThread implements Runnable {
	private static final long WAIT_MS = 3000;
	private final ResponseParser parser;
	/**
	 * Taken when the watcher is built, not when it starts sleeping.
	 */
	private final int responseCount = DeviceController.responseCount;

	CountdownThread(ResponseParser parser) {
		this.parser = parser;
	}

	public final void run() {
		try {
			Thread.sleep(WAIT_MS);
		} catch (InterruptedException e) {
			// An interrupt ends the watch without a report.
			return;
		}
		// Any reply counted during the wait cancels the timeout.
		if (responseCount == DeviceController.responseCount) {
			parser.listener.onError(ErrorCode.TIMEOUT);
		}
	}
}
