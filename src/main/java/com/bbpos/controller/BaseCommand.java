package com.bbpos.controller;

/**
 * A two-byte block on the link: a command and its status. The reader answers a command with such
 * a block (status 0xf2 go on, 0xf0 send again, 0xf1 not available, 0xf3 timeout, 0xf5 and 0xf6 low
 * battery).
 */
public class BaseCommand {
	private final byte first;
	private final byte second;

	public BaseCommand(byte first, byte second) {
		this.first = first;
		this.second = second;
	}

	public final byte getCommand() {
		return first;
	}

	public final byte getStatus() {
		return second;
	}

	final byte firstByte() {
		return first;
	}

	final byte secondByte() {
		return second;
	}

	/** The bytes played on the link. */
	protected byte[] transform() {
		// A bare block is just these two bytes, with no length or LRC; Packet adds that framing.
		return HexUtil.toByteArray(first, second);
	}

	/** A copy to send again. */
	protected BaseCommand duplicate() {
		// Packet overrides this so that a copy sent again carries flag 0x01.
		return new BaseCommand(first, second);
	}
}
