package com.unionpay.kalefu.ui;

/**
 * Defers one call to FlipperLayout.syncSideViews for the stored layout until this runnable is run.
 */
final class FlipperAutoRunnableB implements Runnable {
	final FlipperLayout layout;

	FlipperAutoRunnableB(FlipperLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		FlipperLayout.syncSideViews(this.layout);
	}
}
