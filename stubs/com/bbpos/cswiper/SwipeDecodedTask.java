package com.bbpos.cswiper;

import com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener;

import java.util.HashMap;

/** Part of the stand-in swiper SDK (CSwiperController): a swiped card and its decoded data, told to the app's listener. */
final class SwipeDecodedTask implements Runnable {
	private final CSwiperStateChangedListener listener;
	private final HashMap<String, String> data;

	SwipeDecodedTask(CSwiperStateChangedListener listener, HashMap<String, String> data) {
		this.listener = listener;
		this.data = data;
	}

	@Override
	public void run() {
		listener.onCardSwipeDetected();
		listener.onDecodeCompleted(data);
	}
}
