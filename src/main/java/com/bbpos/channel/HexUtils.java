package com.bbpos.channel;

import java.util.Locale;

/**
 * Hex text and the TLV items the host sends. Hex output is upper case.
 */
final class HexUtils {
	static String toHex(byte[] data) {
		StringBuilder builder = new StringBuilder();
		for (byte b : data) {
			// Masked to 0..255 so each byte gives exactly two digits; an empty array gives "".
			builder.append(String.format("%02X", b & 0xFF));
		}
		return builder.toString();
	}

	/** One byte: the low eight bits as two hex digits, e.g. 23 gives "17". */
	static String toHex(int value) {
		// Higher bits are dropped: -1 gives "FF", 256 gives "00".
		return String.format("%02X", value & 0xFF);
	}

	/** The whole number in as few bytes as it needs, e.g. 300 gives "012C". */
	static String toHex(int value, Class<Integer> type) {
		// Negative values give two's complement in eight digits, e.g. -1 gives "FFFFFFFF".
		String hex = Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
		// Pads to whole bytes: 5 gives "05", 0 gives "00".
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}

	/** Throws NumberFormatException for text that is not hex or has an odd length. */
	static byte[] toBytes(String hex) {
		// Empty text gives an empty array.
		if (hex.length() % 2 != 0) {
			throw new NumberFormatException("odd hex length: " + hex);
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	static boolean isHex(String text) {
		// The * lets the empty string pass; null gives false.
		return text != null && text.matches("[0-9A-Fa-f]*");
	}

	/**
	 * One TLV item for a setting: a check card mode (its bit mask), an EMV option (its ordinal),
	 * an Integer, or hex text. DF60 to DF68 are timeouts in seconds and may come as decimal text.
	 * Returns null for a value it cannot send.
	 */
	static String toTagged(Object value, String tag) {
		// Any tag starting DF6 is read this way, not only DF60 to DF68; "30" becomes 30 and is
		// sent as 1E, and text that is not a number throws NumberFormatException.
		if (value instanceof String && tag.startsWith("DF6")) {
			value = Integer.valueOf((String) value);
		}
		String hex;
		if (value instanceof CheckCardModeValue) {
			hex = toHex(((CheckCardModeValue) value).code);
		} else if (value instanceof EmvOption) {
			hex = toHex(((EmvOption) value).ordinal());
		} else if (value instanceof Integer) {
			hex = toHex((Integer) value, Integer.class);
		} else if (value instanceof String && isHex((String) value) && ((String) value).length() % 2 == 0) {
			hex = (String) value;
		} else {
			return null;
		}
		int length = hex.length() / 2;
		// BER length: under 128 one byte (5 gives "05"), 128 to 255 after 81 (200 gives "81C8"),
		// larger after 82 in two bytes (300 gives "82012C").
		return tag + (length < 0x80 ? "" : length < 0x100 ? "81" : "82" + toHex(length >> 8)) + toHex(length) + hex;
	}

	/**
	 * The amount items: 9F02 amount and 9F03 cashback as 12 digits with the decimal point dropped,
	 * 5F36 the digits after the point of the amount, 5F2A the currency code, 9C the transaction
	 * type. Null and empty values are left out; null when a value is not valid.
	 */
	static String toTagged(Object amount, Object cashbackAmount, Object currencyCode, Object transactionType) {
		// The items come out in this order: 9F02, 5F36, 9F03, 5F2A, 9C; with every argument null
		// the result is "".
		String tlv = "";
		Object[] amounts = {amount, cashbackAmount};
		for (int i = 0; i < amounts.length; i++) {
			if (amounts[i] == null || amounts[i].equals("")) {
				continue;
			}
			String text = amounts[i].toString();
			String digits = text.replace(".", "");
			// "12.34" gives the digits "1234"; more than one point, no digits or over 12 digits
			// gives null.
			if (!digits.matches("\\d{1,12}") || text.indexOf('.') != text.lastIndexOf('.')) {
				return null;
			}
			// Padded on the left to 12 digits: "12.34" becomes 9F0206000000001234.
			tlv += (i == 0 ? "9F0206" : "9F0306") + "000000000000".substring(digits.length()) + digits;
			if (i == 0) {
				// The number of digits after the point: "12.34" gives 5F360102, "12" gives
				// 5F360100; the cashback gets no 5F36 of its own.
				tlv += "5F3601" + toHex(text.length() - digits.length() == 0 ? 0 : text.length() - text.indexOf('.') - 1);
			}
		}
		if (currencyCode != null && !currencyCode.equals("")) {
			if (!currencyCode.toString().matches("\\d{1,4}")) {
				return null;
			}
			// Up to four digits, padded on the left: "840" gives 5F2A020840.
			tlv += "5F2A02" + "0000".substring(currencyCode.toString().length()) + currencyCode;
		}
		// A null type is left out; anything but a TransactionTypeValue, even a code as a String,
		// gives null.
		if (transactionType instanceof TransactionTypeValue) {
			tlv += "9C01" + ((TransactionTypeValue) transactionType).code;
		} else if (transactionType != null) {
			return null;
		}
		return tlv;
	}
}
