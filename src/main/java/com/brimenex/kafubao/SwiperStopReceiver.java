/*
 * Listens for the stop broadcast named by SwiperActions and stops the card reader if it is not
 * idle; any other action is ignored.
 */
package com.brimenex.kafubao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bbpos.cswiper.CSwiperController.CSwiperControllerState;
import com.unionpay.kalefu.connector.SwiperActions;

final class SwiperStopReceiver extends BroadcastReceiver {
    final CardSwipeActivity activity;

    private SwiperStopReceiver(CardSwipeActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument only selects this constructor; its value is ignored.
     */
    SwiperStopReceiver(CardSwipeActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(SwiperActions.getStopAction())) {
            try {
                // An IllegalStateException from the state check or the stop is caught and ignored,
                // so the receiver returns normally.
                if(this.activity.swiper.getCSwiperState() != CSwiperControllerState.STATE_IDLE) {
                    this.activity.swiper.stopCSwiper();
                }
            }
            catch(IllegalStateException e) {
            }
        }
    }
}
