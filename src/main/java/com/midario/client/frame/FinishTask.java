/*
 * Posted by openUrl when pending is set; finishes the activity and drops the engine's reference to
 * it.
 */
package com.midario.client.frame;

final class FinishTask implements Runnable {
	final ClientEngine engine;

	FinishTask(ClientEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		engine.finishActivity();
	}
}
