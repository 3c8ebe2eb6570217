package com.bbpos.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the headset jack. The reader counts as plugged while a headset with a microphone is in;
 * once the controller is initialized, each change is reported to the listener.
 */
final class HeadsetReceiver extends BroadcastReceiver {
	boolean plugged;
	boolean stateKnown;
	private final DeviceController controller;

	HeadsetReceiver(DeviceController controller, DeviceController owner, byte state) {
		this.controller = controller;
		this.plugged = state != 0;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Headphones without a microphone count as unplugged.
		boolean now = intent.getIntExtra("state", 0) == 1 && intent.getIntExtra("microphone", 0) == 1;
		// The first broadcast always counts as a change, whatever state the constructor was given.
		boolean changed = !stateKnown || now != plugged;
		plugged = now;
		stateKnown = true;
		// Changes seen before initialization only update plugged and are never reported later.
		if (changed && DeviceController.initialized) {
			if (plugged) {
				controller.postResume();
			} else {
				controller.postPause();
			}
		}
	}
}
