package com.bbpos.cswiper;

import com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener;

/** Part of the stand-in swiper SDK (CSwiperController): the reader's error, told to the app's listener. */
final class ReaderErrorTask implements Runnable {
	private final CSwiperStateChangedListener listener;
	private final int code;
	private final String message;

	ReaderErrorTask(CSwiperStateChangedListener listener, int code, String message) {
		this.listener = listener;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		listener.onError(code, message);
	}
}
