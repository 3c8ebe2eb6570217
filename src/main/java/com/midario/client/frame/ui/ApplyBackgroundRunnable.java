/*
 * Wraps a ViewBinder so its applyBackground call can run later as a Runnable.
 */
package com.midario.client.frame.ui;

final class ApplyBackgroundRunnable implements Runnable {
	final ViewBinder owner;

	ApplyBackgroundRunnable(ViewBinder binder) {
		owner = binder;
	}

	@Override
	public final void run() {
		owner.applyBackground();
	}
}
