package com.bbpos.channel;

/**
 * Sound check of the audio link: plays data to the reader, which echoes it back in SENSOR_CHECK.
 * Only one playback runs at a time.
 */
final class DeviceListener {
	static boolean isActive;

	static void play(String data) {
		isActive = true;
		AudioSession.audioTransport.send(HexUtils.toBytes(data));
	}

	/** Ends the playback and reports whether the echo came back right. */
	static void onResult(boolean passed) {
		isActive = false;
		// After ReaderSession.release the result is dropped, but isActive is still cleared.
		if (AudioSession.deviceController != null) {
			AudioSession.deviceController.onSoundEnabled(passed);
		}
	}
}
