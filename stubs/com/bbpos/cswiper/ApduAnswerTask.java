package com.bbpos.cswiper;

import com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener;

/** Part of the stand-in swiper SDK (CSwiperController): an APDU's answer handed to the app's listener. */
final class ApduAnswerTask implements Runnable {
	private final CSwiperStateChangedListener listener;
	private final String answer;

	ApduAnswerTask(CSwiperStateChangedListener listener, String answer) {
		this.listener = listener;
		this.answer = answer;
	}

	@Override
	public void run() {
		listener.onApduResponseReceived(answer);
	}
}
