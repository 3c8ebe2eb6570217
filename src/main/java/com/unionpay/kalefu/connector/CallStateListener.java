/*
 * Listens for phone call state changes and, when a call starts ringing, shows a message through
 * the owning SwiperActions and broadcasts its incoming-call intent.
 */
package com.unionpay.kalefu.connector;

import android.content.Intent;
import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {
    final SwiperActions owner;

    private CallStateListener(SwiperActions swiperActions) {
        super();
        owner = swiperActions;
    }

    /**
     * The unused byte only selects this package-visible constructor, which delegates to the
     * private one.
     */
    CallStateListener(SwiperActions swiperActions, byte unused) {
        this(swiperActions);
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // State 1 is the telephony ringing state; idle and off-hook changes are ignored.
        if (state == 1) {
            owner.showMessage("Incoming CALL!!!");
            Intent incomingCall = new Intent(SwiperActions.getIncomingCallAction());
            owner.sendBroadcast(incomingCall);
        }
    }
}
