/*
 * Sends one APDU command string to the reader when the reader exists and is idle; otherwise it
 * reports device failure, but for one specific command only.
 */
package com.brimenex.kafubao;

import com.bbpos.cswiper.CSwiperController.CSwiperControllerState;

final class ApduSendRunnable implements Runnable {
    final CardSwipeActivity activity;
    final String command;

    ApduSendRunnable(CardSwipeActivity activity, String command) {
        this.activity = activity;
        this.command = command;
    }

    @Override
    public final void run() {
        try {
            // A busy or missing reader is never sent the command.
            if(this.activity.swiper != null && this.activity.swiper.getCSwiperState() == CSwiperControllerState.STATE_IDLE) {
                this.activity.swiper.exchangeAPDU(this.command);
                return;
            }

            // Any other command is dropped without notice in that case, and exceptions thrown by
            // the reader are swallowed.
            if(this.command.equals("00b082000a")) {
                this.activity.onDeviceFailed();
            }

        }
        catch(Exception e) {
        }
    }
}
