package com.bbpos.channel;

/**
 * Stand-in for the reader's Bluetooth link. There is no radio here, so opening and closing it only
 * marks whether it is open.
 */
final class BluetoothTransport extends Transport {
	private final BluetoothChannel channel;
	boolean open;

	BluetoothTransport(BluetoothChannel channel) {
		this.channel = channel;
	}

	@Override
	void open() {
		open = true;
	}

	@Override
	void close() {
		open = false;
	}
}
