package com.bbpos.controller;

import android.content.Context;

import java.util.LinkedList;

/**
 * The outgoing side of the link. It plays packets at once and keeps the command that waits for
 * the reader's block; two-byte commands wait in line until the reader asks for the next one.
 */
final class CommandQueue {
	/** The end of the cipher name that CipherHelper puts together. */
	static byte[] suffixBytes = new byte[] { 'd', 'd', 'i', 'n', 'g' };
	private static final int MAX_RETRIES = 3;
	private final DeviceController controller;
	private final LinkedList<BaseCommand> queue = new LinkedList<BaseCommand>();
	private BaseCommand current;
	private boolean started;

	CommandQueue(DeviceController controller, Context context) {
		this.controller = controller;
	}

	synchronized void enqueue(BaseCommand command) {
		queue.add(command);
		if (current == null) {
			proceed();
		}
	}

	/**
	 * A packet is played and waits for its answer. A block is the reader's answer to the command
	 * waiting, unless the reader asked for it again (status 0xf0).
	 */
	synchronized boolean submit(BaseCommand command) {
		if (command instanceof Packet) {
			if (!started) {
				return false;
			}
			current = command;
			return Constants.audioPlayer.play(command.transform());
		}
		if (controller.needsRetry && current != null && Constants.audioPlayer.retryCount++ < MAX_RETRIES) {
			return Constants.audioPlayer.play(current.duplicate().transform());
		}
		if (current != null && current.getCommand() == command.getCommand()) {
			current = null;
		}
		return true;
	}

	/** Plays the next command in line. */
	synchronized void proceed() {
		current = queue.poll();
		if (current != null && started) {
			Constants.audioPlayer.play(current.transform());
		}
	}

	synchronized void clear() {
		queue.clear();
		current = null;
	}

	void start() {
		started = true;
	}

	void stop() {
		started = false;
		clear();
	}

	void refresh() {
		if (!Constants.readerConnected) {
			clear();
		}
	}

	synchronized int getCurrentCommand() {
		return current == null ? -1 : current.getCommand();
	}
}
