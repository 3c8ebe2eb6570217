package com.bbpos.cswiper;

import com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener;

/** Part of the stand-in swiper SDK (CSwiperController): an event without data, by its callback's name, told to the app's listener. */
final class ListenerEventTask implements Runnable {
	private final CSwiperStateChangedListener listener;
	private final String event;

	ListenerEventTask(CSwiperStateChangedListener listener, String event) {
		this.listener = listener;
		this.event = event;
	}

	@Override
	public void run() {
		if (event.equals("onNoDeviceDetected")) {
			listener.onNoDeviceDetected();
		} else if (event.equals("onWaitingForCardSwipe")) {
			listener.onWaitingForCardSwipe();
		} else if (event.equals("onInterrupted")) {
			listener.onInterrupted();
		} else if (event.equals("onDevicePlugged")) {
			listener.onDevicePlugged();
		} else if (event.equals("onDeviceUnplugged")) {
			listener.onDeviceUnplugged();
		} else {
			listener.onTimeout();
		}
	}
}
