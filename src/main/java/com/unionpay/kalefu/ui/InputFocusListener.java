/*
 * Hides the soft keyboard for a MidarioInput when its field loses focus; gaining focus is left to
 * the system.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class InputFocusListener implements View.OnFocusChangeListener
{
    final MidarioInput input;
    
    InputFocusListener(final MidarioInput input) {
        this.input = input;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean b) {
        if (!b) {
            MidarioInput.hideSoftInput(this.input);
        }
    }
}
