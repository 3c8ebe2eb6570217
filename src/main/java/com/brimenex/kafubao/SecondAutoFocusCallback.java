/*
 * Handles the second focus attempt, created by FirstAutoFocusCallback after a failed focus. It
 * captures a picture whether or not this focus succeeds, so the sequence ends in a capture or in a
 * reset to idle.
 */
package com.brimenex.kafubao;

import android.hardware.Camera;

import com.midario.client.frame.util.Logger;

final class SecondAutoFocusCallback implements Camera.AutoFocusCallback {

    /**
     * Used only to reach the menu's picture callback and camera states.
     */
    final FirstAutoFocusCallback parent;

    SecondAutoFocusCallback(FirstAutoFocusCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            try {
                camera.takePicture(null, null, parent.menu
                        .pictureCallback);
            } catch (Exception e) {
                parent.menu.setCameraState(parent.menu.stateIdle);
            }
        } else {
            // A failed focus only adds a log line; the capture that follows is the same as in the
            // success branch.
            Logger.log("Test", "二次对焦失败...............");
            // Guarded by try, so a rejected capture resets the camera state.
            try {
                camera.takePicture(null, null, parent.menu.pictureCallback);
            } catch (Exception e) {
                parent.menu.setCameraState(parent.menu.stateIdle);
            }
        }
    }
}
