/*
 * Empties the channel's partial-frame buffer after 500 ms unless a newer chunk cancels it first,
 * which drops incomplete Bluetooth frames.
 */
package com.bbpos.channel;

final class InputResetThread extends Thread {
	boolean cancelled;
	private BluetoothChannel channel;

	InputResetThread(BluetoothChannel channel) {
		this.cancelled = false;
		this.channel = channel;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		if (!this.cancelled) {
			this.channel.inputBuffer.reset();
		}
	}
}
