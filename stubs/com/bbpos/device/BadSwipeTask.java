package com.bbpos.device;

/** Part of the stand-in reader (AudioJackReader): a swipe its head cannot read, taken on the reader's thread. */
final class BadSwipeTask implements Runnable {
	private final AudioJackReader reader;

	BadSwipeTask(AudioJackReader reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		reader.badSwiped();
	}
}
