package com.bbpos.controller;

/**
 * The audio jack: plays the controller's frames to the reader and hands the reader's frames back.
 * What stands on the jack, the reader or a stand-in for it, is the {@link #link}.
 */
public final class AudioPlayer {
	/** The reader on the jack; frames played while it is null are lost. */
	public static ReaderLink link;
	int retryCount;
	private final DeviceController controller;
	private boolean playing;

	AudioPlayer(DeviceController controller) {
		this.controller = controller;
	}

	void start() {
		playing = true;
	}

	void stop() {
		playing = false;
	}

	/** The jack is used in connection mode 0 only. */
	void refresh() {
		// Any other mode stops playback; nothing here starts it again.
		if (Constants.connectionMode != 0) {
			stop();
		}
	}

	boolean play(byte[] frame) {
		// Read once, so a link changed during play cannot turn null between the check and the
		// send.
		ReaderLink reader = link;
		if (!playing) {
			return false;
		}
		// With no link the frame is dropped, yet play still returns true.
		if (reader != null) {
			reader.send(frame);
		}
		return true;
	}

	/** A frame from the reader: a two-byte block answers a command, a longer one is a packet. */
	public static void receive(byte[] frame) {
		AudioPlayer player = Constants.audioPlayer;
		// Frames that arrive before a player exists, or while it is stopped, are dropped without
		// notice.
		if (player == null || !player.playing) {
			return;
		}
		// Two bytes are a bare answer to a command, e.g. 0x20 0x03.
		if (frame.length == 2) {
			player.controller.handleResponse(new BaseCommand(frame[0], frame[1]));
			return;
		}
		Packet packet = Packet.parse(frame);
		if (packet == null) {
			// Only the first byte is reported.
			DeviceController.reportInvalidResponse(frame[0]);
		} else {
			player.controller.handlePacket(packet);
		}
	}
}
