package com.midario.client.frame.ui;

/**
 * Runnable that reapplies the binder's background.
 */
final class ZHideRunnable implements Runnable {
	final ViewBinder owner;

	ZHideRunnable(ViewBinder binder) {
		owner = binder;
	}

	@Override
	public final void run() {
		owner.applyBackground();
	}
}
