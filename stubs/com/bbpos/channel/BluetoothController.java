package com.bbpos.channel;

import android.content.Context;

/**
 * Stand-in for Bluetooth classic and LE pairing with the reader. There is no radio here, so no
 * reader is ever found and a connect does nothing.
 */
final class BluetoothController {
	BluetoothController(Context context, DeviceController controller) {
	}

	void connect2() {
	}

	void connect4() {
	}
}
