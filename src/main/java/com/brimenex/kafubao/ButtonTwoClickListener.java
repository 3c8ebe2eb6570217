/*
 * Handles the button for photo slot 0: when that slot has no stored image text, it opens the
 * camera under request 1002; otherwise it shows dialog 2001.
 */
package com.brimenex.kafubao;

import android.view.View;

final class ButtonTwoClickListener implements View.OnClickListener {
    final MainMenu menu;

    ButtonTwoClickListener(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
      String preview = (String) this.menu.cardPhotos[0].getProperty("text");
      if (preview == null) {
        MainMenu.showCamera(this.menu, 1002);
      } else {
        this.menu.showDialog(2001);
      }
    }
  }
