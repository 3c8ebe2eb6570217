package com.bbpos.channel;

/**
 * Sends queued packets one at a time. sendPacket can block during config, which holds up later
 * packets.
 */
final class SendThread extends Thread {
	private BluetoothChannel owner;
	boolean stopped;

	SendThread(BluetoothChannel owner) {
		this.stopped = false;
		this.owner = owner;
	}

	@Override
	public final void run() {
		while (!this.stopped) {
			// The queue size is checked under queueLock, so a notify cannot slip in between the
			// check and the wait.
			synchronized (this.owner.queueLock) {
				while (!this.stopped && this.owner.queue.size() <= 0) {
					try {
						this.owner.queueLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			if (!this.stopped) {
				BluetoothChannel.sendPacket(this.owner, (Packet) this.owner.queue.remove(0));
			}
		}
	}
}
