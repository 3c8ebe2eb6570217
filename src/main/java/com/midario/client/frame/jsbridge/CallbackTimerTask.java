package com.midario.client.frame.jsbridge;

import java.util.TimerTask;

final class CallbackTimerTask extends TimerTask {
	final UtilPlugin owner;
	c.a.a.c.c_2 callback = null;

	CallbackTimerTask(UtilPlugin owner, c.a.a.c.c_2 func) {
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
