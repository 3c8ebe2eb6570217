package com.unionpay.kalefu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

public final class HPDialog extends Dialog {
    /**
     * Uses the engine's current activity with the default dialog theme.
     */
    public HPDialog() {
        super(ClientEngine.getInstance().getActivityRef());
    }

    /**
     * Applies the HPDialog style to this dialog.
     */
    public HPDialog(Context context) {
        super(context, R.style.HPDialog);
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void show() {
        super.show();
    }
}
