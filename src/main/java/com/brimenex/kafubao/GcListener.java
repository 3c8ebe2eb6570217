/*
 * Requests a garbage collection on completion; the JVM treats System.gc() as a hint only.
 */
package com.brimenex.kafubao;

import com.midario.client.frame.ui.CompleteCallback;

final class GcListener implements CompleteCallback {
    final MainMenu menu;

    GcListener(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void onComplete() {
      System.gc();
    }
  }
