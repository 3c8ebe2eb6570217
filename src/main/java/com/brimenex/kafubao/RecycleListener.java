/*
 * On a result, calls onDismiss on the static MainMenu.helper, and does nothing while no helper is
 * set.
 */
package com.brimenex.kafubao;

import com.midario.client.frame.ui.ResultCallback;

final class RecycleListener implements ResultCallback {
    final MainMenu menu;

    RecycleListener(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void onResult() {
      if (MainMenu.helper != null) {
        MainMenu.helper.onDismiss();
      }
    }
  }
