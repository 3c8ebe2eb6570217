package com.midario.client.frame;

import script.engine.core.data.ScriptFunction;

/**
 * Posted by pushPage; on the UI thread it passes the script function to the static sessionHandler,
 * doing nothing if either is null.
 */
final class NotifyTask implements Runnable {
	final ClientEngine engine;
	private final ScriptFunction callback;

	NotifyTask(ClientEngine engine, ScriptFunction cb) {
		this.engine = engine;
		this.callback = cb;
	}

	@Override
	public final void run() {
		if (callback != null
				&& ClientEngine.sessionHandler != null) {
			ClientEngine.sessionHandler
					.call(callback);
		}
	}
}
