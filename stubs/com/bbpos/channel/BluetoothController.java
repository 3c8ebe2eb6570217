package com.bbpos.channel;

import android.content.Context;

/**
 * Stand-in for Bluetooth classic and LE pairing with the reader. There is no radio here, so no
 * reader is ever found and a connect does nothing.
 */
final class BluetoothController {
	private final Context context;
	private final DeviceController controller;

	BluetoothController(Context context, DeviceController controller) {
		this.context = context;
		this.controller = controller;
	}

	void connect2() {
	}

	void connect4() {
	}
}
