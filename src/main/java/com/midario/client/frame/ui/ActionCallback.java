/*
 * Single-method callback; GetMoreCallbackAdapter turns its onCancel into a get-more notification.
 */
package com.midario.client.frame.ui;

public abstract interface ActionCallback {
	public abstract void onCancel();
}
