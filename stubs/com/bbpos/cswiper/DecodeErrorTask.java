package com.bbpos.cswiper;

import com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener;
import com.bbpos.cswiper.CSwiperController.DecodeResult;

/** Part of the stand-in swiper SDK (CSwiperController): a swipe that could not be decoded, told to the app's listener. */
final class DecodeErrorTask implements Runnable {
	private final CSwiperStateChangedListener listener;
	private final DecodeResult result;

	DecodeErrorTask(CSwiperStateChangedListener listener, DecodeResult result) {
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run() {
		listener.onDecodeError(result);
	}
}
