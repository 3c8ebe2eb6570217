/*
 * Timer task that clears the static back-press flag. It is FrameActivity's initial exitTask and is
 * replaced on the first back press.
 */
package com.midario.client.frame;

import java.util.TimerTask;

final class ExitResetTask extends TimerTask {
	final FrameActivity owner;

	ExitResetTask(FrameActivity owner) {
		this.owner = owner;
	}

	public final void run() {
		FrameActivity.backPressed = Boolean.valueOf(false);
	}
}
