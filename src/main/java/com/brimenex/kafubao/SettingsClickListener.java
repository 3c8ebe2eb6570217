/*
 * Opens the camera through the menu on each click; the view argument is ignored.
 */
package com.brimenex.kafubao;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final MainMenu menu;

    SettingsClickListener(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
      menu.openCamera();
    }
  }
