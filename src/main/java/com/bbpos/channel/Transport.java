package com.bbpos.channel;

/**
 * A link the channel opens when it starts and closes when it disconnects.
 */
abstract class Transport {
	abstract void open();

	abstract void close();
}
