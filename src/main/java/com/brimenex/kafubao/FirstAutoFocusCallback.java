/*
 * Handles the first focus attempt before a capture. A successful focus takes a picture into
 * menu.pictureCallback, and a failed focus retries once through SecondAutoFocusCallback.
 */
package com.brimenex.kafubao;

import android.hardware.Camera;

import com.midario.client.frame.util.Logger;

final class FirstAutoFocusCallback implements Camera.AutoFocusCallback {
    final MainMenu menu;

    FirstAutoFocusCallback(MainMenu menu) {
        this.menu = menu;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			Logger.log("Test", "对焦成功...............");
			try {
			    camera.takePicture(null, null, menu.pictureCallback);
			} catch (Exception e) {
				// If the capture is rejected, the camera state goes back to idle.
				menu.setCameraState(menu.stateIdle);
			}
		} else {
		    camera.autoFocus(new SecondAutoFocusCallback(this));
		}
	}
}
