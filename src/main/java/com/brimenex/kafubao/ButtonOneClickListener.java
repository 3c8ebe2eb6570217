/*
 * Starts the camera with request code 1001 on each click, with no check for an existing photo.
 */
package com.brimenex.kafubao;

import android.view.View;

final class ButtonOneClickListener implements View.OnClickListener {
    final MainMenu menu;

    ButtonOneClickListener(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
      MainMenu.showCamera(this.menu, 1001);
    }
  }
