/*
 * Background thread started by callInBackground that calls a script function with its arguments
 * through ScriptManager.
 */
package com.midario.client.frame;

import com.midario.client.frame.jsbridge.ScriptManager;

import script.engine.core.data.ScriptFunction;

final class CallbackThread extends Thread {
	final ClientEngine engine;
	private ScriptFunction callback;
	private Object[] args;

	public CallbackThread(ClientEngine engine, ScriptFunction callback, Object[] args) {
		super();

		this.engine = engine;
		this.callback = callback;
		this.args = args;
	}

	@Override
	public final void run() {
		// Any Throwable from the script is discarded. The references are cleared in finally so the
		// finished thread no longer holds the function or its arguments.
		try {
			if (this.callback != null) {
				ScriptManager.getInstance().invokeFunction(callback, args);
			}
		} catch (Throwable ex) {
		} finally {
			this.callback = null;
			this.args = null;
		}
	}
}
