package com.midario.client.frame.ui;

/**
 * Turns onDone into a refresh notification on the binder.
 */
final class ZDoneCallbackAdapter implements DoneCallback {
	final ViewBinder owner;

	ZDoneCallbackAdapter(ViewBinder binder) {
		owner = binder;
	}

	@Override
	public final void onDone() {
		owner.notifyRefresh();
	}
}
