/*
 * Clears the preview in the urlDrawer when it is hidden. It fades urlDialogLayout out, strips the
 * images from the header, empties the content area and sets the header height to zero.
 */
package com.brimenex.kafubao;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.midario.client.frame.ui.HideCallback;

final class ClearPreviewListener implements HideCallback {
    final MainMenu menu;

    ClearPreviewListener(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void onHide() {

      Animation aa = new AlphaAnimation(1.0f, 0.0f);
      aa.setDuration(500);
      // Fill-after keeps the layout at zero alpha once the 500 ms fade ends, rather than letting
      // it snap back to opaque.
      aa.setFillAfter(true);
      menu.urlDialogLayout.startAnimation(aa);

      menu.urlDrawer.getHeaderLayout()
          .setBackgroundDrawable(null);

      // Only ImageView children lose their image and background; other header children keep their
      // content.
      for (int i = 0; i < menu.urlDrawer
          .getHeaderLayout().getChildCount(); i++) {
        if (menu.urlDrawer.getHeaderLayout()
            .getChildAt(i) instanceof ImageView) {
          ImageView iv =
              (ImageView) menu.urlDrawer.getHeaderLayout().getChildAt(
                  i);
          iv.setImageDrawable(null);
          iv.setBackgroundDrawable(null);
        }
      }

      menu.urlDrawer.getContentLayout()
          .removeAllViews();
      menu.urlDrawer.getHeaderLayout().getLayoutParams()
          .height = 0;

      menu.urlDrawer.invalidate();

    }
  }
