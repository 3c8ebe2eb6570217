package com.bbpos.device;

import static com.bbpos.device.AudioJackReader.KEY;
import static com.bbpos.device.AudioJackReader.bcd;
import static com.bbpos.device.AudioJackReader.concat;
import static com.bbpos.device.AudioJackReader.ecb;
import static com.bbpos.device.AudioJackReader.encipher;
import static com.bbpos.device.AudioJackReader.tlv;

import com.bbpos.controller.TlvParser;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The chip of the card in a stand-in reader, keyed with the reader's triple-DES key: it makes the
 * EMV data of the online request (the card fields enciphered, the card number masked, the ARQC)
 * and answers the APDUs the app passes through the reader.
 */
public final class ChipCard {
	private final SecureRandom random = new SecureRandom();
	private byte[] sessionKey = KEY;
	private byte[] chain = new byte[8];

	/**
	 * The EMV data for the online request, as TLV, with the ARQC over the transaction data: the
	 * amount (6 bytes), currency (2), date (YYMMDD) and type the terminal gave, counter the ATC.
	 */
	public byte[] onlineRequest(String track2, byte[] amount, byte[] currency, byte[] date, byte type, int counter) {
		String pan = track2.substring(0, track2.indexOf('='));
		byte[] unpredictable = new byte[4];
		random.nextBytes(unpredictable);
		byte[] atc = { (byte) (counter >> 8), (byte) counter };
		byte[] data = concat(amount, currency, date, unpredictable, atc);
		byte[] cryptogram = encipher(KEY, Arrays.copyOf(data, 24), new byte[8]);
		String expiry = track2.substring(track2.indexOf('=') + 1, track2.indexOf('=') + 5);
		return concat(tlv(TlvParser.MASKED_PAN, bcd(masked(pan, 'F'))),
				tlv(TlvParser.ENC_TRACK2_EQ, track(track2)),
				tlv(TlvParser.ENC_PAN, ecb(KEY, bcd(pan))),
				tlv(TlvParser.ENC_RANDOM_NUMBER, unpredictable), tlv("5F34", new byte[] { 0x01 }),
				tlv("5F24", bcd(expiry + "31")), tlv("9F02", amount), tlv("5F2A", currency), tlv("9A", date),
				tlv("9C", new byte[] { type }), tlv("9F37", unpredictable), tlv("9F36", atc),
				tlv("9F26", Arrays.copyOfRange(cryptogram, 16, 24)), tlv("9F27", new byte[] { (byte) 0x80 }));
	}

	/** 80 1A derives a session key from its data, 80 FA enciphers the data or MACs it in a CBC chain. */
	public byte[] apdu(byte[] apdu) {
		if (apdu.length < 5 || apdu.length != 5 + (apdu[4] & 0xff)) {
			return new byte[] { 0x67, 0x00 };
		}
		byte[] data = Arrays.copyOfRange(apdu, 5, apdu.length);
		if (apdu[0] != (byte) 0x80 || (apdu[1] != 0x1a && apdu[1] != (byte) 0xfa)) {
			return new byte[] { 0x6d, 0x00 };
		}
		if (data.length % 8 != 0) {
			return new byte[] { 0x67, 0x00 };
		}
		if (apdu[1] == 0x1a) {
			byte[] half = encipher(KEY, data, new byte[8]);
			sessionKey = concat(half, encipher(KEY, half, new byte[8]));
			chain = new byte[8];
			return new byte[] { (byte) 0x90, 0x00 };
		}
		// P1 0 enciphers each block alone; P1 bit 0x04 starts a chain; P1 bit 0x01 ends the chain
		// with its last block, the MAC
		if (apdu[2] == 0) {
			return concat(ecb(sessionKey, data), new byte[] { (byte) 0x90, 0x00 });
		}
		if ((apdu[2] & 0x04) != 0) {
			chain = new byte[8];
		}
		byte[] out = encipher(sessionKey, data, chain);
		chain = Arrays.copyOfRange(out, out.length - 8, out.length);
		return concat((apdu[2] & 0x01) != 0 ? chain : out, new byte[] { (byte) 0x90, 0x00 });
	}

	/** Track 2 ("PAN=...") enciphered under the reader's key, each block alone, as the card fields are. */
	public static byte[] track(String track2) {
		return ecb(KEY, bcd(track2.replace('=', 'D')));
	}

	/** The card number with all but its first six and last four digits masked. */
	public static String masked(String pan, char mask) {
		char[] hidden = new char[pan.length() - 10];
		Arrays.fill(hidden, mask);
		return pan.substring(0, 6) + new String(hidden) + pan.substring(pan.length() - 4);
	}
}
