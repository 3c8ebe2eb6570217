/*
 * Handles the choice dialog for a stored card photo, where index is the dialog id, 2001 or 2002.
 * Choice 0 retakes the photo and choice 1 shows it full screen.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

final class ShowImageDialogListener implements DialogInterface.OnClickListener {
    final MainMenu menu;
    final int index;

    ShowImageDialogListener(MainMenu menu, int index) {
      this.menu = menu;
      this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      switch (which) {
        case 0:
          // Maps the dialog id to a capture request code: 2001 gives 1002 and 2002 gives 1003, the
          // same codes the photo buttons use.
          MainMenu.showCamera(this.menu, this.index - 2001 + 1002);
          break;

        case 1:
          // The photo slot is index minus 2001, so dialog 2001 reads slot 0 and dialog 2002 reads
          // slot 1.
          String image =
                  (String) menu.cardPhotos[index - 2001].getProperty("text");

          this.menu.dialogBitmap =
                  MainMenu.decodeBitmap(Base64.decode(image, Base64.DEFAULT));

          Intent intent = new Intent();
          intent.setClass(this.menu, com.brimenex.kafubao.ShowFullScreenImage.class);

          Bitmap downloadpic =
              MainMenu.drawableToBitmap(this.menu.cardPhotos[index - 2001].getDrawable());

          intent.putExtra(ShowFullScreenImage.EXTRA_BITMAP, downloadpic);

          this.menu.startActivity(intent);
          break;

        // Any other choice index does nothing.
        default:
          break;
      }
    }
  }
