/*
 * Runnable that passes the stored order table to the static FrameActivity.pay.
 */
package com.midario.client.frame.jsbridge;

import java.util.Hashtable;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;

final class PayTask implements Runnable {
	private final Hashtable params;

	PayTask(PayModule psmod, Hashtable htable) {
		this.params = htable;
	}

	@Override
	public final void run() {
		// The returned activity reference is discarded.
		ClientEngine.getInstance().getActivityRef();
		FrameActivity.pay(params);
	}

}
