/*
 * Holds one protocol packet: a 2-byte header, a 2-bit kind and a 4-bit sequence packed into one
 * byte, and a payload. It parses from, and serializes to, the header, the kind/sequence byte, a
 * big-endian 2-byte length, the payload and a trailing LRC; parsing does not check the LRC. A
 * packet is odd when header[1] % 2 is 1, which holds only for values 1 to 127 because Java's
 * remainder keeps the sign. The channel sends odd packets without a resend timer.
 */
package com.bbpos.channel;

import java.io.ByteArrayOutputStream;

final class Packet {
    private byte[] header;
    private byte kind;
    private boolean odd;
    private byte sequence;
    private byte[] payload;

    /**
     * Needs at least 5 bytes and a stated length that fits in them; bytes after the payload are
     * ignored. Example: 0x8A in byte 2 gives kind 2 and sequence 10.
     */
    protected Packet(byte[] data) {
        odd = false;
        if (data == null || data.length < 5) {
            throw new IllegalArgumentException("packet too short");
        }
        header = new byte[2];
        System.arraycopy(data, 0, header, 0, header.length);
        kind = (byte) ((data[2] >> 6) & 3);
        sequence = (byte) (data[2] & 15);
        int payloadLength = ((data[3] & 255) << 8) | (data[4] & 255);
        if (payloadLength > data.length - 5) {
            throw new IllegalArgumentException("packet payload length exceeds data");
        }
        payload = new byte[payloadLength];
        System.arraycopy(data, 5, payload, 0, payload.length);
        if (header[1] % 2 == 1) {
            odd = true;
        }
    }

    /**
     * Stores the given arrays as passed; copy is what builds separate arrays.
     */
    protected Packet(byte[] header_value, byte kind_value, byte sequence_value, byte[] payload_value) {
        odd = false;
        header = header_value;
        kind = kind_value;
        sequence = sequence_value;
        payload = payload_value;
        if (header_value[1] % 2 == 1) {
            odd = true;
        }
    }

    protected final void setSequence(byte s) {
        sequence = s;
    }

    protected final byte[] getHeader() {
        return header;
    }

    protected final byte getKind() {
        return kind;
    }

    protected final byte getSequence() {
        return sequence;
    }

    @Override
    protected final Object clone() {
        return copy();
    }

    protected final byte[] getPayload() {
        return payload;
    }

    protected final boolean isOdd() {
        return odd;
    }

    protected final byte[] toBytes() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(this.header, 0, this.header.length);
        // Kind goes in bits 7-6 and sequence in bits 3-0, so kind 1 with sequence 5 gives 0x45.
        os.write(((kind & 3) << 6) | (sequence & 15));
        // A null payload is written as length 00 00.
        if (payload != null) {
            os.write((payload.length >> 8) & 255);
            os.write(payload.length & 255);
            os.write(payload, 0, payload.length);
        } else {
            os.write(0);
            os.write(0);
        }
        os.write(Checksum.lrc(os.toByteArray()));
        return os.toByteArray();
    }

    /**
     * Copies the header and payload into new arrays, so the result shares no array with this
     * packet.
     */
    protected final Packet copy() {
        byte[] tempHeader = new byte[header.length];
        byte[] tempPayload;
        System.arraycopy(header, 0, tempHeader, 0, tempHeader.length);
        if (payload != null) {
            tempPayload = new byte[payload.length];
            System.arraycopy(payload, 0, tempPayload, 0, tempPayload.length);
        } else {
            tempPayload = null;
        }
        return new Packet(tempHeader, kind, sequence, tempPayload);
    }
}
