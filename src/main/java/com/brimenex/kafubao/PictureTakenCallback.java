/*
 * Turns captured JPEG bytes into menu.photoBitmap. The bytes are decoded with sampling, scaled
 * when the result is wider than 480 pixels, then rotated for the device orientation.
 */
package com.brimenex.kafubao;

import android.hardware.Camera;

final class PictureTakenCallback implements Camera.PictureCallback {

	final MainMenu menu;
	PictureTakenCallback(MainMenu menu) {
        this.menu = menu;
    }

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {

		menu.setCameraState(menu.stateCapturing);
		// Clearing the lock lets PreviewStartHandler start the preview again on its next message.
		menu.cameraLocked = false;

		menu.photoBitmap = MainMenu.decodeSampledBitmap(data);

		// If decoding fails, photoBitmap stays null and both scaling and rotation are skipped.
		if (menu.photoBitmap != null) {

		    if (menu.photoBitmap.getWidth() > 480) {
		        menu.photoBitmap = MainMenu.scaleBitmap(menu.photoBitmap);
		    }

			int rotate = MainMenu.getRotationDegrees(menu, false);
			menu.photoBitmap = MainMenu.rotateBitmap(
                    menu.photoBitmap, rotate);
		}
	}
}
