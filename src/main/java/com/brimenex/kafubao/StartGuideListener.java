/*
 * Launches the Guide activity for a result, with request code 3333, whenever the script calls in.
 */
package com.brimenex.kafubao;

import script.engine.core.data.ScriptFunction;

import android.content.Intent;

import com.midario.client.frame.jsbridge.ScriptCallback;

final class StartGuideListener implements ScriptCallback {
    final MainMenu menu;

    StartGuideListener(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void call(final ScriptFunction callback) {
      Intent intent = new Intent();
      intent.setClass(this.menu, Guide.class);

      // The callback is placed in a static field before launch so Guide can reach it. A second
      // call before it is used overwrites the first callback.
      Guide.pendingCallback = callback;
      this.menu.startActivityForResult(intent, 3333);
    }
  }
