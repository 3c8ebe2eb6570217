/*
 * Runs invokeWithArgs on the UI thread: calls the script function with the given arguments through
 * ScriptManager, and does nothing for a null function.
 */
package com.midario.client.frame;

import com.midario.client.frame.jsbridge.ScriptManager;

import script.engine.core.data.ScriptFunction;

final class CallbackTask implements Runnable {
	final ClientEngine engine;
	private final ScriptFunction callback;
	private final Object[] args;

	CallbackTask(ClientEngine engine, ScriptFunction cb, Object[] cArgs) {
		this.engine = engine;
		this.callback = cb;
		this.args = cArgs;
	}

	@Override
	public final void run() {
		if (callback != null) {
			ScriptManager.getInstance().invokeFunction(callback, args);
		}
	}
}
