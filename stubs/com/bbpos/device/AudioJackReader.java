package com.bbpos.device;

import android.content.Context;
import android.content.Intent;

import com.bbpos.controller.AudioPlayer;
import com.bbpos.controller.Checksum;
import com.bbpos.controller.Constants;
import com.bbpos.controller.HexUtil;
import com.bbpos.controller.Packet;
import com.bbpos.controller.ReaderLink;
import com.bbpos.controller.TlvParser;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A plain stand-in for the audio-jack card reader (hardware): plugged into the headset jack, it
 * answers the frames of com.bbpos.controller as a reader would, on a thread of its own. It reads
 * the magnetic stripe and the chip of the card it is given, keeps DUKPT-like KSNs, enciphers the
 * card data with its own triple-DES key, runs the EMV steps (amount, application, PIN, terminal
 * time, online result) and passes APDUs to a chip that enciphers with that key. The card number
 * it gives out is masked.
 */
public final class AudioJackReader implements ReaderLink {
	static final byte[] KEY = HexUtil.hexToBytes("0123456789ABCDEFFEDCBA9876543210");
	private static final byte[] ZERO_KEY = new byte[16];
	private static final byte[] SERIAL = HexUtil.hexToBytes("20120301000000001234");
	private static final int CHUNK = 200;

	/** Battery voltage; below 3.6 V the reader warns with status 0xf5. */
	public volatile double batteryVolts = 3.9;
	/** Line noise: the next secure message leaves with a broken CRC. */
	public volatile boolean corruptNextMessage;

	private final Context context;
	private final ScheduledExecutorService line = Executors.newSingleThreadScheduledExecutor(new ReaderThreadFactory());
	private String track2;
	private boolean chip;
	private String[] applications = {};
	private byte[] checkRandom;
	private ScheduledFuture<?> checkTimeout;
	private int counter;
	private byte[] amountRecord = new byte[15];
	private byte[] terminalTime = new byte[6];
	private final ChipCard card = new ChipCard();

	public AudioJackReader(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Into the headset jack: a headset with a microphone appears and the link is up. */
	public void plug() {
		AudioPlayer.link = this;
		jack(1);
	}

	public void unplug() {
		jack(0);
		AudioPlayer.link = null;
	}

	private void jack(int state) {
		Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
		intent.putExtra("state", state);
		intent.putExtra("microphone", state);
		context.sendStickyBroadcast(intent);
	}

	/** A card swiped through the head; it is read only while the reader checks for a card. */
	public void swipe(String track2) {
		line.execute(new CardSwipeTask(this, track2));
	}

	/** On the reader's thread: the swiped card. */
	void swiped(String track2) {
		if (checkRandom != null) {
			this.track2 = track2;
			cardFound(new byte[] { 0x04 });
		}
	}

	/** A swipe the head cannot read; it counts only while the reader checks for a card. */
	public void badSwipe() {
		line.execute(new BadSwipeTask(this));
	}

	/** On the reader's thread: the swipe it cannot read. */
	void badSwiped() {
		if (checkRandom != null) {
			cardFound(new byte[] { 0x03 });
		}
	}

	/** A chip card put into the slot, with the labels of its applications. */
	public void insert(String track2, String... applications) {
		line.execute(new CardInsertTask(this, track2, applications));
	}

	/** On the reader's thread: the inserted chip card. */
	void inserted(String track2, String[] applications) {
		this.track2 = track2;
		this.applications = applications;
		chip = true;
		if (checkRandom != null) {
			cardFound(new byte[] { 0x01 });
		}
	}

	public void send(byte[] frame) {
		line.execute(new ReaderFrameTask(this, frame));
	}

	/** On the reader's thread: the frame the host sent. */
	void receive(byte[] frame) {
		Packet packet = Packet.parse(frame);
		if (packet != null) {
			answer(packet.getCommand() & 0xff, packet.getPayload());
		} else if (frame.length > 2) {
			block(frame[0], 0xf0);
		}
	}

	private void answer(int command, byte[] in) {
		switch (command) {
		case 0x08:
			reply(0x09, deviceInfo());
			break;
		case Constants.KSN_COMMAND:
			reply(0x2b, concat(ksn(1), ksn(2), ksn(3), Arrays.copyOf(SERIAL, 12), SERIAL));
			break;
		case 0x7a:
			block(command, batteryVolts < 3.6 ? 0xf5 : 0x00);
			checkRandom = Arrays.copyOfRange(in, 5 + in[3], 5 + in[3] + in[4 + in[3]]);
			if (chip) {
				cardFound(new byte[] { 0x01 });
			} else {
				checkTimeout = line.schedule(new CardCheckTimeoutTask(this), ((in[1] & 0xff) << 8) | (in[2] & 0xff), TimeUnit.SECONDS);
			}
			break;
		case 0x7e:
			stopChecking();
			block(command, 0x00);
			break;
		case 0x2c:
			chunks(0x2d, chip ? tlv(TlvParser.MASKED_PAN, bcd(ChipCard.masked(pan(), 'F'))) : new byte[0]);
			break;
		case 0x86:
			reply(0x87, new byte[] { (byte) (chip ? 0x00 : 0x01) });
			if (chip) {
				reply(0x81, null);
			}
			break;
		case 0x80:
			terminalTime = in;
			reply(0x21, new byte[] { 0x08 });
			break;
		case Constants.AMOUNT_COMMAND:
			amountRecord = in;
			byte total = (byte) (applications.length + 1);
			reply(0x07, new byte[] { total, 1 });
			for (int i = 0; i < applications.length; i++) {
				reply(0x07, concat(new byte[] { total, (byte) (i + 2) }, applications[i].getBytes(), new byte[1]));
			}
			break;
		case 0x06:
			if (in[0] == 0) {
				reply(0x11, new byte[] { 0x03 });
			} else {
				reply(0x0b, null);
			}
			break;
		case 0x0a:
			if ((in[0] & 0xff) == 0xfe) {
				reply(0x11, new byte[] { 0x03 });
				break;
			}
			reply(0x41, concat(ksn(1), pinBlock(in)));
			byte[] date = bcd(String.format("%02d%02d%02d", terminalTime[0], terminalTime[1], terminalTime[2]));
			chunks(0x0f, secureMessage(card.onlineRequest(track2, Arrays.copyOf(amountRecord, 6),
					Arrays.copyOfRange(amountRecord, 12, 14), date, amountRecord[14], ++counter)));
			break;
		case 0x12:
			boolean approved = in.length >= 4 && (in[0] & 0xff) == 0x8a && in[2] == '0' && in[3] == '0';
			reply(0x21, new byte[] { (byte) (approved ? 0x03 : 0x07) });
			reply(0x11, new byte[] { (byte) (approved ? 0x00 : 0x02) });
			break;
		case 0x76:
			// header, 0x21 (a batch entry: type and time before the APDU) or 0x1b (an APDU alone),
			// three bytes, the length in two bytes and the data
			int skip = in[1] == 0x21 ? 8 : 0;
			byte[] response = card.apdu(Arrays.copyOfRange(in, 7 + skip, in.length));
			byte[] out = concat(new byte[] { in[1], (byte) response.length }, response);
			reply(0x77, concat(out, new byte[] { (byte) Checksum.lrc(out) }));
			break;
		default:
			block(command, 0xf1);
		}
	}

	/** On the reader's thread: no card came within the card check's time. */
	void checkTimedOut() {
		checkRandom = null;
		block(0x7a, 0xf3);
	}

	private void cardFound(byte[] kind) {
		byte[] found = kind;
		if (kind[0] == 0x04) {
			// the fields in the order of TrackDecoder.KEYS
			String serviceCode = track2.substring(track2.indexOf('=') + 5, track2.indexOf('=') + 8);
			found = concat(kind, field(ChipCard.masked(pan(), '*').getBytes()), field(serviceCode.getBytes()),
					field(ecb(KEY, bcd(track2.replace('=', 'D')))), field(checkRandom));
		}
		stopChecking();
		reply(0x7b, found);
	}

	private void stopChecking() {
		checkRandom = null;
		if (checkTimeout != null) {
			checkTimeout.cancel(false);
		}
	}

	private byte[] deviceInfo() {
		byte[] info = new byte[76];
		info[1] = 0x17;
		byte[] versions = { 1, 0, 1, 2, 9, 3, 0, 0 };
		System.arraycopy(versions, 0, info, 2, versions.length);
		long raw = Math.round(batteryVolts * 1000 * 4.096 / 3 * 5 / 69 * 47);
		info[10] = (byte) (raw >> 8);
		info[11] = (byte) raw;
		info[12] = 'a';
		info[13] = 0x06;
		System.arraycopy(concat(ksn(1), ksn(2), ksn(3), Arrays.copyOf(SERIAL, 12)), 0, info, 14, 42);
		System.arraycopy(SERIAL, 0, info, 64, 10);
		info[75] = 0x01;
		return info;
	}

	/** FF 61, the clear length, the data enciphered with the default (zero) key, and the CRC. */
	private byte[] secureMessage(byte[] clear) {
		byte[] padded = Arrays.copyOf(clear, (clear.length + 7) / 8 * 8);
		byte[] body = concat(new byte[] { 0x61, (byte) (clear.length >> 8), (byte) clear.length },
				encipher(ZERO_KEY, padded, new byte[8]));
		byte crc = Checksum.crc(body);
		if (corruptNextMessage) {
			corruptNextMessage = false;
			crc ^= 0x5a;
		}
		return concat(new byte[] { (byte) 0xff }, body, new byte[] { crc });
	}

	/** ISO format 0: the PIN digits with the account number, enciphered. */
	private byte[] pinBlock(byte[] digits) {
		StringBuilder block = new StringBuilder("0" + Integer.toHexString(digits.length));
		for (byte d : digits) {
			block.append(d);
		}
		while (block.length() < 16) {
			block.append('F');
		}
		String pan = pan();
		byte[] pinField = bcd(block.toString());
		byte[] panField = bcd("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
		for (int i = 0; i < 8; i++) {
			pinField[i] ^= panField[i];
		}
		return encipher(KEY, pinField, new byte[8]);
	}

	private byte[] ksn(int keySet) {
		return concat(new byte[] { (byte) 0xff, (byte) 0xff, (byte) keySet }, Arrays.copyOf(SERIAL, 4),
				new byte[] { 0, (byte) (counter >> 8), (byte) counter });
	}

	private String pan() {
		return track2.substring(0, track2.indexOf('='));
	}

	private void reply(int command, byte[] payload) {
		AudioPlayer.receive(new Packet((byte) command, payload).transform());
	}

	private void block(int command, int status) {
		AudioPlayer.receive(new byte[] { (byte) command, (byte) status });
	}

	/** [total][index][data] chunks, put together again by the controller. */
	private void chunks(int command, byte[] data) {
		if (data.length == 0) {
			reply(command, null);
		}
		int total = (data.length + CHUNK - 1) / CHUNK;
		for (int i = 0; i < total; i++) {
			byte[] part = Arrays.copyOfRange(data, i * CHUNK, Math.min(data.length, (i + 1) * CHUNK));
			reply(command, concat(new byte[] { (byte) total, (byte) (i + 1) }, part));
		}
	}

	static byte[] encipher(byte[] key, byte[] data, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(concat(key, Arrays.copyOf(key, 8)), "DESede"),
					new IvParameterSpec(Arrays.copyOf(iv, 8)));
			return cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Each block enciphered alone, as the card fields are. */
	static byte[] ecb(byte[] key, byte[] data) {
		byte[] out = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
		for (int i = 0; i < out.length; i += 8) {
			System.arraycopy(encipher(key, Arrays.copyOfRange(out, i, i + 8), new byte[8]), 0, out, i, 8);
		}
		return out;
	}

	static byte[] bcd(String digits) {
		return HexUtil.hexToBytes(digits.length() % 2 == 0 ? digits : digits + "F");
	}

	static byte[] tlv(String tag, byte[] value) {
		return concat(HexUtil.hexToBytes(tag), new byte[] { (byte) value.length }, value);
	}

	private static byte[] field(byte[] value) {
		return concat(new byte[] { (byte) value.length }, value);
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}
}
