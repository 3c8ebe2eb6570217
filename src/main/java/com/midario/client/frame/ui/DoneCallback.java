/*
 * Single-method callback; RefreshCallbackAdapter turns its onDone into a refresh notification.
 */
package com.midario.client.frame.ui;

public abstract interface DoneCallback {
	public abstract void onDone();
}
