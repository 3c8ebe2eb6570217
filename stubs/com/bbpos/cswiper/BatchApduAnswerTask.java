package com.bbpos.cswiper;

import com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener;

import java.util.HashMap;

/** Part of the stand-in swiper SDK (CSwiperController): a batch of APDU answers handed to the app's listener. */
final class BatchApduAnswerTask implements Runnable {
	private final CSwiperStateChangedListener listener;
	private final HashMap<Integer, String> answers;

	BatchApduAnswerTask(CSwiperStateChangedListener listener, HashMap<Integer, String> answers) {
		this.listener = listener;
		this.answers = answers;
	}

	@Override
	public void run() {
		listener.onBatchApduResponseReceived(answers);
	}
}
