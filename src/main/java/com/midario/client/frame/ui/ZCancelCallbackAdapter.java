package com.midario.client.frame.ui;

/**
 * Turns onCancel into a get-more request on the binder.
 */
final class ZCancelCallbackAdapter implements ActionCallback {
	final ViewBinder owner;

	ZCancelCallbackAdapter(ViewBinder binder) {
		owner = binder;
	}

	@Override
	public final void onCancel() {
		owner.notifyGetMore();
	}
}
