package com.bbpos.device;

/** Part of the stand-in reader (AudioJackReader): a chip card put into its slot, taken on the reader's thread. */
final class CardInsertTask implements Runnable {
	private final AudioJackReader reader;
	private final String track2;
	private final String[] applications;

	CardInsertTask(AudioJackReader reader, String track2, String[] applications) {
		this.reader = reader;
		this.track2 = track2;
		this.applications = applications;
	}

	@Override
	public void run() {
		reader.inserted(track2, applications);
	}
}
