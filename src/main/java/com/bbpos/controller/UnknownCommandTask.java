package com.bbpos.controller;

/**
 * A reply of a command the controller does not know: logged and reported as an unknown error.
 */
final class UnknownCommandTask implements Runnable {
	private final ResponseParser parser;
	private final byte[] payload;

	UnknownCommandTask(ResponseParser parser, byte[] payload) {
		this.parser = parser;
		this.payload = payload;
	}

	public final void run() {
		// The payload is logged in hex before the listener hears UNKNOWN.
		DeviceLog.log("unknown reply " + HexUtil.bytesToHex(payload));
		parser.listener.onError(ErrorCode.UNKNOWN);
	}
}
