package com.bbpos.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the headset jack (ACTION_HEADSET_PLUG), where the audio reader is plugged in.
 */
final class HeadsetReceiver extends BroadcastReceiver {
	private final DeviceController controller;
	/** Set once the plug state is known. */
	boolean available;
	boolean plugged;

	HeadsetReceiver(DeviceController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Set even before start, so refreshHeadset can report a state that arrived earlier.
		available = true;
		// A missing state extra counts as unplugged, as does any value other than 1.
		plugged = intent.getIntExtra("state", 0) == 1;
		// Before refreshHeadset the state is only kept; refreshHeadset reports it.
		if (controller.started) {
			if (plugged) {
				controller.notifyPlugged();
			} else {
				controller.notifyUnplugged();
			}
		}
	}
}
