package com.bbpos.controller;

/**
 * The wire to the reader on the audio jack: it takes the frames the controller plays, and the
 * reader answers with frames of its own through {@link AudioPlayer#receive}.
 */
public interface ReaderLink {
	void send(byte[] frame);
}
