package com.bbpos.cswiper;

/** Part of the stand-in swiper SDK (CSwiperController): the end of a swipe's wait, a timeout if it still waits. */
final class SwipeTimeoutTask implements Runnable {
	private final CSwiperController controller;
	private final int wait;

	SwipeTimeoutTask(CSwiperController controller, int wait) {
		this.controller = controller;
		this.wait = wait;
	}

	@Override
	public void run() {
		controller.waitEnded(wait);
	}
}
