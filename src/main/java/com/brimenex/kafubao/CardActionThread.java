/*
 * Runs a card action off the UI thread. Action 8 passes the date text, the masked card number text
 * and the payload to the static sendPackedCommand. Every other action hands action, payload and
 * listener to sendEncryptedData.
 */
package com.brimenex.kafubao;

import com.unionpay.kalefu.data.TransactionFields;

final class CardActionThread extends Thread {
    final CardSwipeActivity activity;
    final String payload;
    final int action;
    final TransactionFields listener;

    CardActionThread(CardSwipeActivity activity, int action, String payload, TransactionFields listener) {
        this.activity = activity;
        this.action = action;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Only action 8 is treated specially; any other value, including unknown ones, goes to
        // sendEncryptedData unchanged.
        if (this.action == 8) {
            CardSwipeActivity owner = this.activity;
            String dateText = String.valueOf(owner.dateTime);
            String maskedPan = String.valueOf(CardSwipeActivity.maskedPan);
            String encTrack2Text = String.valueOf(owner.encTrack2);
            String ksnText = String.valueOf(CardSwipeActivity.ksn);
            owner = this.activity;
            if(owner.trackData != null) {
                owner = this.activity;
                String trackText = String.valueOf(owner.trackData);
            }

            CardSwipeActivity.sendPackedCommand(owner, dateText, maskedPan, this.payload);
            return;
        }

        this.activity.sendEncryptedData(this.action, this.payload, this.listener);
    }
}
