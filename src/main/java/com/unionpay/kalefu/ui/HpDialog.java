/*
 * Dialog subclass whose two constructors differ in context and theme. The no-argument one attaches
 * to the activity that ClientEngine holds and uses the default theme, while the other uses the
 * given context with the HPDialog style.
 */
package com.unionpay.kalefu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

public final class HpDialog extends Dialog {

    private static boolean sEnabled = true;

    private Context context;

    public HpDialog() {
        super(ClientEngine.getInstance().getActivityRef());
        this.context = ClientEngine.getInstance().getActivityRef();
    }

    public HpDialog(Context context) {
        super(context, R.style.HPDialog);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void show() {
        super.show();
    }
}
