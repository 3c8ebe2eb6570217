package com.bbpos.channel;

import com.bbpos.device.ChipCard;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the audio-jack modem and the card reader behind it (there is no audio hardware
 * here). It takes the blocks the channel sends through {@link #send(byte[])} and answers on its
 * own thread through {@link BluetoothChannel#onDataReceived(byte[])}, as the reader's audio would
 * arrive: the config handshake, block acks and resends, and TLV messages for the commands. A chip
 * card goes online through the host (the app) and answers its APDUs. The card in the reader and
 * lost blocks are set through the public fields.
 */
public final class AudioTransport implements AudioLink {
	/** Track 2 of the card in the reader ("PAN=YYMMsss..."), or null for no card. */
	public static String track2;
	/** Whether the card sits in the chip slot; otherwise it is swiped. */
	public static boolean chip;
	/** How many of the next blocks from the host are lost on the way. */
	public static int lose;
	/** Header and TLV, in hex, that answer the next command in place of its own answer. */
	public static String reply;

	private static final int BLOCK_SIZE = 100;
	/** What the reader tells about itself (tag, value), as asked for in DF0A. */
	private static final String[] INFO = {"D3", "0101", "D4", "3631", "D6", "312E3030", "D7", "322E3035",
			"DF12", "48573031", "D8", "A1B2C3D4", "D9", "46D9", "DA", "00", "DB", "00",
			"DF05", "FFFF9876543210E00001", "DF06", "FFFF9876543210E00002", "DF07", "FFFF9876543210E00003",
			"DF31", "5A10000000000001", "DF3F", "00", "DF40", "010101"};

	private final BluetoothChannel channel;
	private final ExecutorService wire = Executors.newSingleThreadExecutor(new com.bbpos.device.ReaderThreadFactory());
	private ByteArrayOutputStream received = new ByteArrayOutputStream();
	private List<byte[]> blocks = new ArrayList<byte[]>();
	private int blockIndex;
	private byte[] lastMessage;
	/** Messages made while one of several blocks is still going out: they follow it in order. */
	private final LinkedList<byte[]> waiting = new LinkedList<byte[]>();
	/** Messages still to send in the EMV transaction, each header and TLV; "" waits for the amount. */
	private final LinkedList<String> flow = new LinkedList<String>();
	/** The host's reply that lets the transaction go on. */
	private byte[] flowReply;
	/** Whether the online request is out and the host's reply to it awaited. */
	private boolean online;
	/** The terminal time of the EMV transaction (DF04, YYMMDDhhmmss). */
	private String terminalTime;
	/** The chip of a card in the slot, and its transaction counter. */
	private final ChipCard card = new ChipCard();
	private int counter;

	AudioTransport(DeviceController controller, BluetoothChannel channel) {
		this.channel = channel;
		ReaderSession.active = true;
	}

	@Override
	public void send(byte[] data) {
		byte[] frame = data.clone();
		wire.execute(new FrameReceiveTask(this, frame));
	}

	void receive(byte[] f) {
		int n = f.length - 1;
		if (n < 4 || Checksum.lrc(Arrays.copyOf(f, n)) != f[n]) {
			return;
		}
		if (f[0] == 0x50 && f[1] == (byte) 0x80) {
			// config frame: answer with the product id, firmware and block size
			String tlv = HexUtils.toTagged(INFO[1], "D3") + HexUtils.toTagged(INFO[3], "D4")
					+ HexUtils.toTagged(INFO[7], "D7") + HexUtils.toTagged(BLOCK_SIZE + 6, "DF3A");
			deliver(frame(0, 0, new Packet(new byte[] {0x50, 0x01}, (byte) 0, (byte) 0, HexUtils.toBytes(tlv)).toBytes()));
			return;
		}
		if (f[0] != AudioSession.separatorBytes[0] || n < 5) {
			return;
		}
		if (lose > 0) {
			lose--;
			return;
		}
		int kind = f[1] & 7;
		int last = f[2] >> 4 & 15;
		int index = f[2] & 15;
		byte[] block = Arrays.copyOfRange(f, 5, n);
		if (kind == 6 && index < blocks.size()) {
			blockIndex = index;
			deliver(blocks.get(index));
		} else if (kind == 0 && block.length == 0) {
			// the host has our block: the next one follows, and once all are out the messages waiting
			if (++blockIndex < blocks.size()) {
				deliver(blocks.get(blockIndex));
			}
			while (!sending() && !waiting.isEmpty()) {
				sendMessage(waiting.poll());
			}
		} else if (kind == 0) {
			if (index == 0) {
				received.reset();
			}
			received.write(block, 0, block.length);
			if (last > 0) {
				deliver(frame(last, index, new byte[0]));
			}
			if (index == last) {
				handle(received.toByteArray());
			}
		}
	}

	/** One command or reply from the host. */
	private void handle(byte[] data) {
		Packet packet;
		try {
			packet = new Packet(data);
		} catch (IllegalArgumentException e) {
			return;
		}
		byte[] header = packet.getHeader();
		int length = packet.getPayload().length;
		if (data.length <= 5 + length || Checksum.lrc(Arrays.copyOf(data, 5 + length)) != data[5 + length]) {
			answer(header, 15, "");
			return;
		}
		if (packet.getSequence() == 15 && lastMessage != null) {
			sendMessage(lastMessage);
			return;
		} else if (packet.getSequence() != 0) {
			return;
		}
		if ((header[1] & 1) == 1) {
			// the host took the transaction's last message: it goes on
			if (Arrays.equals(header, flowReply)) {
				next();
			}
			return;
		}
		if (reply != null) {
			String message = reply;
			reply = null;
			answer(HexUtils.toBytes(message.substring(0, 4)), 0, message.substring(4));
			return;
		}
		List<TlvEntry> tlv = TlvParser.parse(HexUtils.toHex(packet.getPayload()));
		if (tlv == null) {
			answer(header, 12, "");
		} else if (Arrays.equals(header, Commands.STATUS_REQUEST)) {
			answer(Commands.DEVICE_INFO, 0, info(TlvParser.find(tlv, "DF0A").value));
		} else if (Arrays.equals(header, Commands.KSN_READ)) {
			answer(Commands.DEVICE_IDS, 0, info(TlvParser.find(tlv, "DF0A").value));
		} else if (Arrays.equals(header, Commands.CHECK_CARD_START)) {
			answer(Commands.CARD_READ, 0, checkCard(tlv));
		} else if (Arrays.equals(header, Commands.START_EMV)) {
			startEmv(tlv);
		} else if (Arrays.equals(header, Commands.PAYMENT_START) && "".equals(flow.peek())) {
			flow.poll();
			proceed(tlv);
			next();
		} else if (Arrays.equals(header, Commands.SEND_TEXT) && online) {
			// the host's reply to the online request, passed on by the app: 8A "00" approves
			online = false;
			List<TlvEntry> result = TlvParser.parse(TlvParser.find(tlv, "DF3B").value);
			boolean approved = result != null && "3030".equals(TlvParser.find(result, "8A").value);
			flow.add(HexUtils.toHex(Commands.EMV_RESULT) + "DF2A01" + (approved ? "00" : "02"));
			next();
		} else if (Arrays.equals(header, Commands.CARD_DATA_SEND)) {
			// an APDU for the chip
			byte[] response = card.apdu(HexUtils.toBytes(TlvParser.find(tlv, "DF2B").value));
			answer(Commands.CARD_DATA_QUERY, 0, HexUtils.toTagged(HexUtils.toHex(response), "DF2C"));
		} else if (Arrays.equals(header, Commands.PIN_ENTRY_START)) {
			answer(Commands.PIN_ENTRY, 0, "DF510100" + HexUtils.toTagged(pinBlock(TlvParser.find(tlv, "DF28").value), "CE")
					+ HexUtils.toTagged(INFO[19], "DF05"));
		} else if (Arrays.equals(header, Commands.PAN_READ)) {
			String pan = track2 == null ? "" : digits(ChipCard.masked(pan(), 'F'));
			answer(Commands.PAN_REQUEST, 0, HexUtils.toTagged(pan.isEmpty() ? "" : HexUtils.toTagged(pan, "C4"), "DF46"));
		} else if (Arrays.equals(header, Commands.CARD_READ_NOT_ALLOWED)) {
			// cancels the command named in DF59
			flow.clear();
			online = false;
			answer(Commands.PIN_OPTION, 0, "DE0100" + HexUtils.toTagged(TlvParser.find(tlv, "DF59").value, "DF59"));
		} else if (Arrays.equals(header, Commands.TERMINAL_TIME) || Arrays.equals(header, Commands.SEND_TEXT)
				|| Arrays.equals(header, Commands.PAYMENT_START) || Arrays.equals(header, Commands.INTEGER_SETTING)
				|| Arrays.equals(header, Commands.CHECK_CARD_ENABLE) || Arrays.equals(header, Commands.PIN_BYPASS_ENABLE)) {
			answer(Commands.IGNORED_RESPONSE, 0, "");
		} else {
			// a command this reader does not have
			answer(header, 13, "");
		}
	}

	/** The asked-for tags (a list of tags without lengths) that the reader knows. */
	private static String info(String tags) {
		Hashtable<String, String> known = new Hashtable<String, String>();
		for (int i = 0; i < INFO.length; i += 2) {
			known.put(INFO[i], INFO[i + 1]);
		}
		String tlv = "";
		byte[] list = HexUtils.toBytes(tags == null ? "" : tags);
		for (int i = 0; i < list.length; ) {
			int start = i;
			if ((list[i++] & 0x1F) == 0x1F) {
				while (i < list.length && (list[i++] & 0x80) != 0) {
				}
			}
			String tag = tags.substring(2 * start, 2 * i).toUpperCase();
			if (known.containsKey(tag)) {
				tlv += HexUtils.toTagged(known.get(tag), tag);
			}
		}
		return tlv;
	}

	/** DF50 and, for a swipe, the track data; the modes in DF0E say which slots are open. */
	private static String checkCard(List<TlvEntry> tlv) {
		String modeValue = TlvParser.find(tlv, "DF0E").value;
		int mode = modeValue == null ? 7 : Integer.parseInt(modeValue, 16);
		if (track2 == null || (mode & (chip ? 2 : 1)) == 0) {
			return "DF500100";
		}
		if (chip) {
			return "DF500101";
		}
		String pan = pan();
		String masked = digits(ChipCard.masked(pan, 'F'));
		String expiry = track2.substring(pan.length() + 1, pan.length() + 5);
		// the service code follows the expiry date on a card that has one
		String serviceCode = track2.length() < pan.length() + 8 ? ""
				: HexUtils.toTagged("0" + track2.substring(pan.length() + 5, pan.length() + 8), "5F30");
		// the card number masked, the track enciphered under the reader's key after its length
		String track = HexUtils.toHex(ChipCard.track(track2));
		String random = TlvParser.find(tlv, "CA").value;
		return "DF500102" + HexUtils.toTagged(masked, "C4") + HexUtils.toTagged(masked, "DF03")
				+ HexUtils.toTagged(expiry, "5F24") + serviceCode
				+ HexUtils.toTagged(HexUtils.toHex(track2.length()) + track, "D1")
				+ HexUtils.toTagged(INFO[23], "DF07") + "CD020008" + (random == null ? "" : HexUtils.toTagged(random, "CA"));
	}

	/** EMV_START, then the amount request unless the amount came along. */
	private void startEmv(List<TlvEntry> tlv) {
		flow.clear();
		online = false;
		terminalTime = TlvParser.find(tlv, "DF04").value;
		flow.add(HexUtils.toHex(Commands.EMV_START));
		if (TlvParser.find(tlv, "9F02").value == null) {
			flow.add(HexUtils.toHex(Commands.AMOUNT_REQUEST));
			flow.add("");
		} else {
			proceed(tlv);
		}
		next();
	}

	/**
	 * A prompt, then for a chip card the online request (its EMV data over the amount items given,
	 * and the KSN), whose reply from the host decides the result; not an ICC for a swiped card, and
	 * card removed without one.
	 */
	private void proceed(List<TlvEntry> amount) {
		flow.add(HexUtils.toHex(Commands.DISPLAY_MESSAGE) + "DF0D0118");
		if (track2 == null || !chip) {
			flow.add(HexUtils.toHex(Commands.EMV_RESULT) + "DF2A01" + (track2 == null ? "14" : "05"));
			return;
		}
		byte[] request = card.onlineRequest(track2, HexUtils.toBytes(TlvParser.find(amount, "9F02").value),
				HexUtils.toBytes(TlvParser.find(amount, "5F2A").value), Arrays.copyOf(HexUtils.toBytes(terminalTime), 3),
				HexUtils.toBytes(TlvParser.find(amount, "9C").value)[0], ++counter);
		flow.add(HexUtils.toHex(Commands.ENCRYPTED_DATA_REQUEST) + "DE0100" + HexUtils.toTagged(HexUtils.toHex(request), "DF1F")
				+ HexUtils.toTagged(INFO[21], "DF06"));
		online = true;
	}

	private void next() {
		if (!flow.isEmpty() && !flow.peek().isEmpty()) {
			String message = flow.poll();
			flowReply = HexUtils.toBytes(message.substring(0, 4));
			flowReply[1]++;
			answer(HexUtils.toBytes(message.substring(0, 4)), 0, message.substring(4));
		}
	}

	/** ISO 9564 format 0: the PIN field XORed with the PAN field (no key here, so in clear). */
	private static String pinBlock(String pinDigits) {
		String pin = "";
		for (byte digit : HexUtils.toBytes(pinDigits)) {
			pin += digit;
		}
		String pinField = ("0" + Integer.toHexString(pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16);
		String pan = track2 == null ? "000000000000" : pan().substring(pan().length() - 13, pan().length() - 1);
		return String.format("%016X", Long.parseUnsignedLong(pinField, 16) ^ Long.parseLong("0000" + pan, 16));
	}

	private static String pan() {
		return track2.substring(0, track2.indexOf('='));
	}

	/** Digits padded with F to whole bytes. */
	private static String digits(String text) {
		return text.length() % 2 == 0 ? text : text + "F";
	}

	private void answer(byte[] header, int sequence, String tlv) {
		sendMessage(new Packet(header, (byte) 0, (byte) sequence, HexUtils.toBytes(tlv)).toBytes());
	}

	/**
	 * Splits a message into blocks; the first goes now, the others as the host acks. A reader sends
	 * one message at a time: while one of several blocks is still going out, the next waits for it.
	 */
	private void sendMessage(byte[] message) {
		if (sending()) {
			waiting.add(message);
			return;
		}
		lastMessage = message;
		blocks = new ArrayList<byte[]>();
		int count = (message.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
		for (int i = 0; i < count; i++) {
			blocks.add(frame(count - 1, i, Arrays.copyOfRange(message, i * BLOCK_SIZE, Math.min(message.length, (i + 1) * BLOCK_SIZE))));
		}
		blockIndex = 0;
		deliver(blocks.get(0));
	}

	/** Whether a message of several blocks is going out, not yet acked to its last block. */
	private boolean sending() {
		return blocks.size() > 1 && blockIndex < blocks.size();
	}

	/** A block frame: kind 0, last and this block's index, length, data, LRC. */
	private static byte[] frame(int last, int index, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(last << 4 | index);
		out.write(data.length >> 8);
		out.write(data.length);
		out.write(data, 0, data.length);
		out.write(Checksum.lrc(out.toByteArray()));
		return out.toByteArray();
	}

	private void deliver(byte[] frame) {
		channel.onDataReceived(frame);
	}
}
