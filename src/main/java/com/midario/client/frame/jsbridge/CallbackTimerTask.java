/*
 * Timer task that, on each tick, runs its stored script function through the script manager with
 * no arguments, and skips the call once the function is cleared.
 */
package com.midario.client.frame.jsbridge;

import script.engine.core.data.ScriptFunction;

import java.util.TimerTask;

final class CallbackTimerTask extends TimerTask {
	final UtilPlugin owner;
	ScriptFunction callback = null;

	CallbackTimerTask(UtilPlugin owner, ScriptFunction func) {
		this.owner = owner;
		this.callback = func;
	}

	@Override
	public final void run() {
		if ((this.callback != null) && (this.callback != null)) {
			ScriptManager.getInstance().invokeFunction(this.callback, null);
		}
	}
}
