package com.bbpos.channel;

/**
 * The outgoing side of the link to the reader: takes one framed block at a time.
 */
interface AudioLink {
	void send(byte[] data);
}
