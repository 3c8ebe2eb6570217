/*
 * Touch listener on the history spinner that always returns false, so touches are not consumed and
 * the spinner handles them as usual.
 */
package com.unionpay.kalefu.ui;

import android.view.MotionEvent;
import android.view.View;

final class SpinnerTouchListener implements View.OnTouchListener
{
    final HistoryCardNumberInput owner;
    
    SpinnerTouchListener(final HistoryCardNumberInput owner) {
        this.owner = owner;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        return false;
    }
}
