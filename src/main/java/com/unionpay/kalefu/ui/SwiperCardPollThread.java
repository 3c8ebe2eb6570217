/*
 * Worker thread that loads the card view's bitmaps once, then draws frames in a tight loop until
 * it is stopped.
 */
package com.unionpay.kalefu.ui;

final class SwiperCardPollThread extends Thread {
    final SwiperCardView view;
    /**
     * Set to false from another thread to end the loop; the field is not volatile.
     */
    public boolean running;

    SwiperCardPollThread(SwiperCardView view) {
        super();
        this.running = true;
        this.view = view;
    }

    public final void run() {
        SwiperCardView.loadBitmaps(this.view);
        // The loop ends on either a false flag or an interrupt, each checked once per frame.
        while(this.running) {
            if(this.isInterrupted()) {
                break;
            }

            SwiperCardView.drawFrame(this.view);
        }
    }
}
