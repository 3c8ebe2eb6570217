/*
 * Handles the button for photo slot 1: when that slot has no stored image text, it opens the
 * camera under request 1003; otherwise it shows dialog 2002.
 */
package com.brimenex.kafubao;

import android.view.View;

final class ButtonThreeClickListener implements View.OnClickListener {
    final MainMenu menu;

    ButtonThreeClickListener(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
      String preview = (String) this.menu.cardPhotos[1].getProperty("text");
      if (preview == null) {
        MainMenu.showCamera(this.menu, 1003);
      } else {
        this.menu.showDialog(2002);
      }
    }
  }
