package com.bbpos.channel;

/**
 * State of the audio link shared by the channel, its threads and transports. While {@link #waiting}
 * is set, the reader has not answered yet: only default-header and reply packets are queued and
 * resend waits are tripled.
 */
final class AudioSession {
	/**
	 * Shared by all threads without locking; ReaderSession.release clears the four links below but
	 * leaves this flag as it is.
	 */
	static boolean waiting;
	/** Sync byte in front of every block sent over audio; the config frame carries it too. */
	static byte[] separatorBytes = {0x55};
	/**
	 * ReaderSession.release sets these to null, so code reaching them later has to check for null
	 * first.
	 */
	static DeviceController deviceController;
	static ReaderCommandHandler remoteReader;
	static AudioTransport audioTransport;
	static BluetoothTransport transport;

	static void setWaiting(boolean value) {
		waiting = value;
	}
}
