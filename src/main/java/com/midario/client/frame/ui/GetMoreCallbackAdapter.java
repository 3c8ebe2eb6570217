/*
 * Adapts ActionCallback's onCancel into a get-more notification on its ViewBinder.
 */
package com.midario.client.frame.ui;

final class GetMoreCallbackAdapter implements ActionCallback {
	final ViewBinder owner;

	GetMoreCallbackAdapter(ViewBinder binder) {
		owner = binder;
	}

	@Override
	public final void onCancel() {
		owner.notifyGetMore();
	}
}
