package com.bbpos.channel;

/**
 * The audio session held for the reader: active from when its transport opens until the controller
 * closes or leaves audio mode.
 */
final class ReaderSession {
	static boolean active;

	/**
	 * Clears active and all four AudioSession links; waiting and separatorBytes keep their values.
	 */
	static void release() {
		active = false;
		AudioSession.deviceController = null;
		AudioSession.remoteReader = null;
		AudioSession.audioTransport = null;
		AudioSession.transport = null;
	}
}
