/*
 * Wraps a ViewBinder so its view can request focus later as a Runnable.
 */
package com.midario.client.frame.ui;

final class FocusRequestRunnable implements Runnable {
	final ViewBinder owner;

	FocusRequestRunnable(ViewBinder binder) {
		owner = binder;
	}

	@Override
	public final void run() {
		owner.view.requestFocus();
	}
}
