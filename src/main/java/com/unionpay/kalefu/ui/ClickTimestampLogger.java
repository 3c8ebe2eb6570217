/*
 * Wraps a click listener so that each click first stores the current time in milliseconds, as a
 * string, in the client engine under the advice's market event key. The wrapped listener runs
 * afterwards.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;

final class ClickTimestampLogger implements View.OnClickListener {

    final Adavice adavice;

    final View.OnClickListener listener;

    ClickTimestampLogger(Adavice adavice, View.OnClickListener listener) {
        this.adavice = adavice;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        ClientEngine.getInstance().putValue(adavice.marketEventKey, (Object) (System.currentTimeMillis() + ""));
        listener.onClick(v);
    }
}
