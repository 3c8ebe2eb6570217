package com.bbpos.channel;

/**
 * Part of the stand-in reader behind the audio jack (AudioTransport): a frame the host sent, taken
 * on the reader's own thread.
 */
final class FrameReceiveTask implements Runnable {
	private final AudioTransport transport;
	private final byte[] frame;

	FrameReceiveTask(AudioTransport transport, byte[] frame) {
		this.transport = transport;
		this.frame = frame;
	}

	@Override
	public void run() {
		transport.receive(frame);
	}
}
