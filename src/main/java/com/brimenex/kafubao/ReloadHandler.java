/*
 * Reloads the entry configuration on any message, ignoring the message contents, on the thread of
 * the handler's looper.
 */
package com.brimenex.kafubao;

import android.os.Handler;
import android.os.Message;

final class ReloadHandler extends Handler {
    final MainMenu menu;

    ReloadHandler(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void handleMessage(Message msg) {
      MainMenu.loadEntryConfig();
    }
  }
