/*
 * Progress dialog whose static fields are shared with KalefuDialogBuilder and the dots thread:
 * instance holds the dialog built last, dotCount the number of dots shown, and showing keeps
 * DotsRunnable looping.
 */
package com.unionpay.kalefu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

public final class KalefuDialog extends Dialog
{
    static KalefuDialog instance;
    static int dotCount;
    static boolean showing;
    
    static {
        KalefuDialog.dotCount = 1;
        KalefuDialog.showing = true;
    }
    
    public KalefuDialog(final Context context) {
        super(context, R.style.HPDialog);
    }
    
    /**
     * Uses the default dialog theme on the engine's activity, unlike the context constructor's
     * HPDialog style.
     */
    public KalefuDialog() {
        super(ClientEngine.getInstance().getActivityRef());
    }
    
    @Override
    public final void cancel() {
        super.cancel();
        // Dismisses the dialog held in instance, then clears showing so the dots thread ends;
        // dismiss alone would leave that thread running.
        KalefuDialog.instance.dismiss();
        KalefuDialog.showing = false;
    }
    
    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
    
    @Override
    public final void show() {
        super.show();
    }
}
