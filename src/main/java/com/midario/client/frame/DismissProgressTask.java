/*
 * Runs on the UI thread and cancels the activity's progress dialog if one was ever created. The
 * dialog object is kept so it can be shown again.
 */
package com.midario.client.frame;

final class DismissProgressTask implements Runnable {
	final FrameActivity owner;

	DismissProgressTask(FrameActivity owner) {
		this.owner = owner;
	}

	public final void run() {
		if(this.owner.progressDialog != null) {
			this.owner.progressDialog.cancel();
		}

	}
}
