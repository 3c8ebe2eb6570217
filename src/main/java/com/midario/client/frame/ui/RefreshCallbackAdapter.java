package com.midario.client.frame.ui;

/**
 * Turns onDone into a refresh notification on the binder.
 */
final class RefreshCallbackAdapter implements DoneCallback {
	final ViewBinder owner;

	RefreshCallbackAdapter(ViewBinder binder) {
		owner = binder;
	}

	@Override
	public final void onDone() {
		owner.notifyRefresh();
	}
}
