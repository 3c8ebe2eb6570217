package com.bbpos.controller;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * One message on the link: a command, its status, flags (0x01 sent again, 0x80 encrypted) and a
 * payload, framed as command, status, flags, the payload length in two bytes, the payload and the
 * LRC of all these bytes.
 */
public final class Packet extends BaseCommand {
	private final byte flags;
	private final byte[] payload;

	public Packet(byte command, byte[] payload) {
		this(command, (byte) 0, (byte) 0, payload);
	}

	public Packet(byte command, byte status, byte flags, byte[] payload) {
		super(command, status);
		this.flags = flags;
		// null becomes an empty payload, so transform always writes a length.
		this.payload = payload == null ? new byte[0] : payload;
	}

	public byte getFlags() {
		return flags;
	}

	public byte[] getPayload() {
		return payload;
	}

	@Override
	public byte[] transform() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(getCommand());
		out.write(getStatus());
		out.write(flags);
		// write(int) keeps the low eight bits, so these two lines give the length big-endian: 300
		// gives 01 2C.
		out.write(payload.length >> 8);
		out.write(payload.length);
		out.write(payload, 0, payload.length);
		// The LRC covers the header and the payload, not itself.
		out.write(Checksum.lrc(out.toByteArray()));
		return out.toByteArray();
	}

	@Override
	protected BaseCommand duplicate() {
		// The copy shares the payload array.
		return new Packet(getCommand(), getStatus(), (byte) (flags | 0x01), payload);
	}

	/** Reads one frame, or answers null when its length or LRC is wrong. */
	public static Packet parse(byte[] frame) {
		int length = frame.length - 6;
		// The length test comes first, so a frame under six bytes never reaches the index reads.
		if (length < 0 || ((frame[3] & 0xff) << 8 | (frame[4] & 0xff)) != length
				|| Checksum.lrc(Arrays.copyOf(frame, frame.length - 1)) != (frame[frame.length - 1] & 0xff)) {
			return null;
		}
		return new Packet(frame[0], frame[1], frame[2], Arrays.copyOfRange(frame, 5, 5 + length));
	}
}
