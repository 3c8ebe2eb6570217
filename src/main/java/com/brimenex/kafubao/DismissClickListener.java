/*
 * Dialog button listener whose click only dismisses the dialog; the owner activity it keeps is not
 * read.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final UnionPayActivity owner;

    DismissClickListener(UnionPayActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
