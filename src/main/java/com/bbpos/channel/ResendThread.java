/*
 * One-shot timer that repeats a frame unless the channel cancels it. It sleeps its delay, tripled
 * while AudioSession.waiting is set, then any extraDelay, and only then checks its cancelled flag.
 * Normally it repeats the frame up to two times, counted in the channel's retryCount, by arming a
 * new timer and resending. With a track read pending it allows one repeat, then reports the link
 * down. When retries run out it reports TIMEOUT and wakes the send thread, and also sendConfig if
 * the channel is unconnected.
 */
package com.bbpos.channel;

final class ResendThread extends Thread {
	private BluetoothChannel channel;
	boolean cancelled;
	byte[] data;
	int delay;
	int extraDelay;

	public ResendThread(BluetoothChannel channel, byte[] data, int delay) {
		this.cancelled = false;
		this.extraDelay = 0;
		this.channel = channel;
		this.data = data;
		this.delay = delay;
	}

	@Override
	public final void run() {
		// A zero delay, which resendDelays gives NONE, reports an error instead of starting the
		// countdown.
		if (this.delay == 0) {
			this.channel.listener.reportError(ErrorCode.UNKNOWN);
			return;
		}
		// Example: a BLUETOOTH_4 delay of 2000 ms becomes 6000 ms.
		if (AudioSession.waiting) {
			this.delay *= 3;
		}
		try {
			Thread.sleep((long) this.delay);
		} catch (InterruptedException e) {
		}
		if (this.extraDelay > 0) {
			try {
				Thread.sleep((long) this.extraDelay);
			} catch (InterruptedException e2) {
			}
		}
		if (!this.cancelled) {
			// While waiting, expiry only ends the wait, and nothing is resent.
			if (AudioSession.waiting) {
				if (!this.channel.connected) {
					synchronized (this.channel.configLock) {
						this.channel.configLock.notify();
					}
				}
				AudioSession.setWaiting(false);
			} else if (this.channel.dataListener.isTrackReadPending) {
				if (this.channel.retryCount <= 0) {
					BluetoothChannel bluetoothChannel = this.channel;
					bluetoothChannel.retryCount++;
					this.channel.pendingResend = new ResendThread(this.channel, this.data, this.delay);
					this.channel.pendingResend.start();
					this.channel.send(this.data);
				} else {
					this.channel.listener.setConnected(false);
					if (!this.channel.connected) {
						synchronized (this.channel.configLock) {
							this.channel.configLock.notify();
						}
					}
				}
			} else if (this.channel.retryCount < 2) {
				BluetoothChannel bluetoothChannel = this.channel;
				bluetoothChannel.retryCount++;
				this.channel.pendingResend = new ResendThread(this.channel, this.data, this.delay);
				this.channel.pendingResend.start();
				this.channel.send(this.data);
			} else {
				DeviceController deviceController = this.channel.listener;
				StringBuilder stringBuilder = new StringBuilder("timeout data: ");
				stringBuilder.append(HexUtils.toHex(this.data));
				stringBuilder.toString();
				deviceController.logDebug();
				// Only AUDIO mode drops the queue and the connection on timeout.
				if (this.channel.type == CommMode.AUDIO) {
					this.channel.resetChannel();
				}
				this.channel.listener.reportError(ErrorCode.TIMEOUT);
				if (!this.channel.connected) {
					synchronized (this.channel.configLock) {
						this.channel.configLock.notify();
					}
				}
				synchronized (this.channel.queueLock) {
					this.channel.queueLock.notify();
				}
			}
		}
	}
}
