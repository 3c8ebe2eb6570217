package com.unionpay.kalefu.ui;

/**
 * Wraps one call to FlipperLayout.syncSideViews for the stored layout so the call can be run
 * later.
 */
final class FlipperAutoRunnableA implements Runnable {
	final FlipperLayout layout;

	FlipperAutoRunnableA(FlipperLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		FlipperLayout.syncSideViews(this.layout);
	}
}
