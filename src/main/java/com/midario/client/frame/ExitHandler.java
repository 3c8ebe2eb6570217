/*
 * Replays the request stored by postMessage through onRequest. It ignores the message contents and
 * onRequest's return value.
 */
package com.midario.client.frame;

import android.os.Handler;
import android.os.Message;

final class ExitHandler extends Handler {
	final FrameActivity owner;

	ExitHandler(FrameActivity owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		this.owner.onRequest(this.owner.pendingAction, this.owner.pendingParams, this.owner.pendingFlag);
	}
}
