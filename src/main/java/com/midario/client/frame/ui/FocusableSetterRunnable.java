/*
 * Runnable that makes a ViewBinder's view focusable or not, using the flag fixed at construction.
 */
package com.midario.client.frame.ui;

final class FocusableSetterRunnable implements Runnable {
	final ViewBinder owner;
	private final boolean focusable;

	FocusableSetterRunnable(ViewBinder binder, boolean focusable) {
		owner = binder;
		this.focusable = focusable;
	}

	@Override
	public final void run() {
		owner.view.setFocusable(focusable);
	}
}
