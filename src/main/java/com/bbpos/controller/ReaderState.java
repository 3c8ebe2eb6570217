package com.bbpos.controller;

/**
 * Whether the reader reported the expected state (reply 0x4b).
 */
final class ReaderState {
	static byte[] stateArray = new byte[] { (byte) 0x90, 0x00 };
	static boolean ready;

	static void setState(boolean state) {
		ready = state;
	}
}
