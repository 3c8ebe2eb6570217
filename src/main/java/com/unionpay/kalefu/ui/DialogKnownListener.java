/*
 * Default OK listener that setButtons installs when no first command is given; its click handler
 * performs no action.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;

final class DialogKnownListener implements DialogInterface.OnClickListener
{
    final HpDialogBuilder builder;

    DialogKnownListener(HpDialogBuilder builder)
    {
        super();
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
