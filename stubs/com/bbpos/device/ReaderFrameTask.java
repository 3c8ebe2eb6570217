package com.bbpos.device;

/** Part of the stand-in reader (AudioJackReader): a frame the host sent, taken on the reader's thread. */
final class ReaderFrameTask implements Runnable {
	private final AudioJackReader reader;
	private final byte[] frame;

	ReaderFrameTask(AudioJackReader reader, byte[] frame) {
		this.reader = reader;
		this.frame = frame;
	}

	@Override
	public void run() {
		reader.receive(frame);
	}
}
