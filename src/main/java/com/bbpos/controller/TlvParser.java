package com.bbpos.controller;

import com.bbpos.channel.TransactionTypeValue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Reads BER-TLV given in hex: as a list of nodes (label the tag, value the length as sent, tag the
 * value), or as a table from tag to value. The EMV tags keep their hex in lower case; the reader's
 * own tags below are named.
 */
public final class TlvParser {
	public static final String MASKED_PAN = "C1";
	public static final String ENC_TRACK2_EQ = "C2";
	public static final String ENC_PAN = "C3";
	public static final String ENC_RANDOM_NUMBER = "C4";
	private static final Hashtable<String, String> names = new Hashtable<String, String>();

	static {
		names.put(MASKED_PAN, "maskedPAN");
		names.put(ENC_TRACK2_EQ, "encTrack2Eq");
		names.put(ENC_PAN, "encPAN");
		names.put(ENC_RANDOM_NUMBER, "encTrack2EqRandomNumber");
	}

	static List<ConfigNode> decodeList(String tlv) {
		List<ConfigNode> list = new ArrayList<ConfigNode>();
		int i = 0;
		while (i < tlv.length()) {
			ConfigNode node = new ConfigNode();
			int start = i;
			// a tag number of 0x1f continues in the next bytes, as long as their bit 0x80 is set
			boolean more = (Integer.parseInt(tlv.substring(i, i + 2), 16) & 0x1f) == 0x1f;
			// Example: 9F has tag number 0x1f, so 02 is read as well; its bit 0x80 is clear, so
			// the tag is 9F02.
			for (i += 2; more; i += 2) {
				more = (Integer.parseInt(tlv.substring(i, i + 2), 16) & 0x80) != 0;
			}
			node.label = tlv.substring(start, i);
			start = i;
			int length = Integer.parseInt(tlv.substring(i, i + 2), 16);
			i += 2;
			// a length from 0x81 on gives the number of length bytes that follow
			if (length > 0x80) {
				// Example: 81 90 names one length byte, giving 0x90 = 144 value bytes.
				int count = length & 0x7f;
				length = Integer.parseInt(tlv.substring(i, i + 2 * count), 16);
				i += 2 * count;
			}
			node.value = tlv.substring(start, i);
			node.tag = tlv.substring(i, i + 2 * length);
			// Lengths count bytes, which are two hex digits each. Input that ends early throws
			// StringIndexOutOfBoundsException.
			i += 2 * length;
			list.add(node);
		}
		return list;
	}

	static Hashtable<String, String> decode(String tlv) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (ConfigNode node : decodeList(tlv)) {
			// The names are keyed in upper case, so the lookup ignores the case of the hex.
			String name = names.get(node.label.toUpperCase(Locale.ENGLISH));
			// A tag that appears twice keeps its last value.
			table.put(name != null ? name : node.label.toLowerCase(Locale.ENGLISH), node.tag);
		}
		return table;
	}

	static TransactionTypeValue toTransactionTypeValue(TransactionType transactionType) {
		// valueOf throws IllegalArgumentException when TransactionTypeValue has no constant of the
		// same name. null stays null.
		return transactionType == null ? null : TransactionTypeValue.valueOf(transactionType.name());
	}
}
