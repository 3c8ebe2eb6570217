/*
 * Runnable that applies one property change to a page, preferring the second array entry and
 * falling back to the first.
 */
package com.midario.client.frame.jsbridge;

import com.midario.client.frame.ui.FramePage;

final class PropertyTask implements Runnable {
	private final FramePage[] targets;
	private final String name;
	private final String subKey;
	private final Object value;

	PropertyTask(UiModule uiInvoker, FramePage[] fpages, String key, String skey, Object val) {
		targets = fpages;
		name = key;
		subKey = skey;
		value = val;
	}

	@Override
	public final void run() {
		// Entries are read at run time, not at construction; if both are null nothing happens.
		if (targets[1] != null) {
			targets[1].setProperty(name, subKey, value);
		} else if (targets[0] != null) {
			targets[0].setProperty(name, subKey, value);
		}
	}
}
