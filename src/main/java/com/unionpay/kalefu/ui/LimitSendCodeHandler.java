/*
 * Applies a text and an enabled state, packed in a message's Bundle under "text" and "enabled", to
 * a LimitSendCode view on the handler's thread.
 */
package com.unionpay.kalefu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class LimitSendCodeHandler extends Handler
{
    final LimitSendCode owner;
    
    LimitSendCodeHandler(final LimitSendCode owner) {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        final Bundle data = message.getData();
        final String string = data.getString("text");
        // A missing "enabled" key reads as false and disables the view; a missing "text" key gives
        // null.
        final boolean boolean1 = data.getBoolean("enabled");
        this.owner.setText(string);
        this.owner.setEnabled(boolean1);
    }
}
