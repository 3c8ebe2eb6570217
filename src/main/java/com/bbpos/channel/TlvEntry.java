package com.bbpos.channel;

/**
 * One BER-TLV item as hex text: the tag, the length bytes as they were sent, and the value. A tag
 * that was not found has a null length and value.
 */
final class TlvEntry {
	final String tag;
	/**
	 * The length bytes as sent, e.g. "8181" for 129; tag + length + value gives the item back.
	 */
	final String length;
	final String value;

	TlvEntry(String tag, String length, String value) {
		this.tag = tag;
		this.length = length;
		this.value = value;
	}
}
