/*
 * Timer task that clears FrameActivity's shared back-press flag, ending the window in which a
 * second back press exits.
 */
package com.midario.client.frame;

import java.util.TimerTask;

final class BackPressResetTask extends TimerTask {
	final FrameActivity owner;

	BackPressResetTask(FrameActivity owner) {
		this.owner = owner;
	}

	public final void run() {
		FrameActivity.backPressed = Boolean.valueOf(false);
	}
}
