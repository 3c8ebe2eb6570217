/*
 * Cancels each of a DialogManager's dialogs that exists, then clears DialogManager.current.
 */
package com.midario.client.frame.ui;

/**
 * 消除对话框Runnable
 */
final class DismissRunnable implements Runnable
{
    final DialogManager manager;

    DismissRunnable(final DialogManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        if (this.manager.dialog != null)
        {
            // Each dialog has the manager as its cancel listener, so cancelling it also leads to
            // onCancel clearing the manager's fields.
            this.manager.dialog.cancel();
        }

        if (manager.alertDialog != null)
        {
            manager.alertDialog.cancel();
        }

        if (manager.progressDialog != null)
        {
            manager.progressDialog.cancel();
        }

        DialogManager.current = null;
    }
}
