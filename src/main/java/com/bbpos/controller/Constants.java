package com.bbpos.controller;

import android.content.Context;

/**
 * The state the controller's parts share, and the protocol bytes the commands leave open.
 */
public final class Constants {
	/** The first payload byte of the commands that carry one. */
	public static final byte PACKET_HEADER = 0x02;
	/** The sub-command of a batch chunk (command 0x42). */
	public static final byte CHUNK_COMMAND = 0x01;
	/** The amount record: the answer to the reader's amount prompt (0x21, ENTER_AMOUNT). */
	public static final byte AMOUNT_COMMAND = 0x20;
	/** Reads the KSNs; the reader answers with 0x2b. */
	public static final byte KSN_COMMAND = 0x2a;
	static final boolean PAUSE_ENABLED = false;
	static final String DEFAULT_TAG = "";

	static DeviceController controller;
	static CommandQueue commandQueue;
	static AudioPlayer audioPlayer;
	static Context context;
	/** 0 for the audio jack. */
	static int connectionMode;
	static boolean readerConnected;
	/** Set while a caller waits for the reader; finish and cancel end the wait. */
	static volatile boolean busy;
	static boolean result;

	static void refresh() {
		// Connected only means a link object exists; CommandQueue.refresh clears the line when
		// none does.
		readerConnected = AudioPlayer.link != null;
	}

	/**
	 * A cancel is a failed finish: result false and busy cleared.
	 */
	static void cancel() {
		finish(false);
	}

	static void finish(boolean success) {
		// result is written before the volatile busy is cleared, so a waiter that sees busy false
		// also sees this result.
		result = success;
		busy = false;
	}
}
