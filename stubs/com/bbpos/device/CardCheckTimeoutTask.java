package com.bbpos.device;

/** Part of the stand-in reader (AudioJackReader): the end of a card check's time, on the reader's thread. */
final class CardCheckTimeoutTask implements Runnable {
	private final AudioJackReader reader;

	CardCheckTimeoutTask(AudioJackReader reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		reader.checkTimedOut();
	}
}
