/*
 * Does nothing when a dialog button is pressed, so any dismissal is left to the dialog itself.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final MainMenu menu;

    DialogDismissListener(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
  }
