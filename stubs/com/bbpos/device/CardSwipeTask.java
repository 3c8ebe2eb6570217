package com.bbpos.device;

/** Part of the stand-in reader (AudioJackReader): a card swiped through its head, taken on the reader's thread. */
final class CardSwipeTask implements Runnable {
	private final AudioJackReader reader;
	private final String track2;

	CardSwipeTask(AudioJackReader reader, String track2) {
		this.reader = reader;
		this.track2 = track2;
	}

	@Override
	public void run() {
		reader.swiped(track2);
	}
}
