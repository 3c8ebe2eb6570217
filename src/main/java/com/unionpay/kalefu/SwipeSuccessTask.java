package com.unionpay.kalefu;

/**
 * The reader's success step, on the UI thread once the server accepted the reader's serial number.
 */
final class SwipeSuccessTask implements Runnable {
	final HPNativeInfo info;

	SwipeSuccessTask(HPNativeInfo info) {
		this.info = info;
	}

	@Override
	public void run() {
		// Runs on the UI thread, posted by onCsnVerified.
		HPNativeInfo.swipeSucceeded(info);
	}
}
