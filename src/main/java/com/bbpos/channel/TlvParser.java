package com.bbpos.channel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads BER-TLV data: multi-byte tags (low five bits of the first byte all set, then bytes while
 * bit 8 is set) and lengths in one byte or in 0x81/0x82 long form.
 */
final class TlvParser {
	/** Set when the data is not well-formed TLV. */
	boolean error;
	private final List<TlvEntry> entries;

	TlvParser(byte[] data) {
		// parse works on hex text, so the entries can keep substrings of it.
		entries = parse(HexUtils.toHex(data));
		error = entries == null;
	}

	/** The items keyed by tag; empty after an error. */
	Hashtable<String, String> toTable() {
		Hashtable<String, String> table = new Hashtable<String, String>();
		if (entries != null) {
			for (TlvEntry entry : entries) {
				// A repeated tag keeps its last value.
				table.put(entry.tag, entry.value);
			}
		}
		return table;
	}

	/** Returns the items in order, or null when the data is not well-formed. */
	static List<TlvEntry> parse(String hex) {
		try {
			byte[] data = HexUtils.toBytes(hex);
			List<TlvEntry> list = new ArrayList<TlvEntry>();
			int i = 0;
			// Empty data gives an empty list and no error.
			while (i < data.length) {
				int start = i;
				// Low five bits 1F: the tag goes on while bit 8 is set, e.g. 9F 02 is two bytes,
				// DF 81 10 three.
				if ((data[i++] & 0x1F) == 0x1F) {
					while ((data[i++] & 0x80) != 0) {
					}
				}
				int lengthStart = i;
				int length = data[i++] & 0xFF;
				// 0x81 is followed by one length byte, 0x82 by two: 82 01 00 means 256.
				if (length == 0x81 || length == 0x82) {
					int count = length & 0x7F;
					length = 0;
					while (count-- > 0) {
						length = length << 8 | data[i++] & 0xFF;
					}
				} else if (length > 0x7F) {
					return null;
				}
				// A value that runs past the end gives null rather than a short entry.
				if (i + length > data.length) {
					return null;
				}
				// The tag is upper-cased for table keys; find ignores case anyway.
				list.add(new TlvEntry(hex.substring(2 * start, 2 * lengthStart).toUpperCase(),
						hex.substring(2 * lengthStart, 2 * i), hex.substring(2 * i, 2 * (i + length))));
				i += length;
			}
			return list;
		} catch (RuntimeException e) {
			// bad hex, or a tag or length cut off at the end
			return null;
		}
	}

	/** Never null: a missing tag gives an entry whose value is null. */
	static TlvEntry find(List<TlvEntry> list, String tag) {
		for (TlvEntry entry : list) {
			if (entry.tag.equalsIgnoreCase(tag)) {
				return entry;
			}
		}
		return new TlvEntry(tag, null, null);
	}
}
