package com.bbpos.device;

import java.util.concurrent.ThreadFactory;

/**
 * Part of the stand-in card readers (AudioJackReader, and the channel's AudioTransport): the thread
 * a reader answers on, a daemon named "reader".
 */
public final class ReaderThreadFactory implements ThreadFactory {
	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "reader");
		thread.setDaemon(true);
		return thread;
	}
}
