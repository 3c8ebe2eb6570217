/*
 * Dialog button listener that does nothing; DialogManager gives it to the default OK button, so
 * that button only closes the alert.
 */
package com.midario.client.frame.ui;

import android.content.DialogInterface;

/**
 * 不执行任何操作点击事件监听
 */
final class NoopClickListener implements DialogInterface.OnClickListener
{
    final DialogManager manager;

    NoopClickListener(final DialogManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
