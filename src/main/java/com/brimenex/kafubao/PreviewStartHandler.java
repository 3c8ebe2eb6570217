/*
 * Starts the camera preview when a message arrives, once per lock cycle. It applies rotation and
 * flash settings, attaches the surface, and sets cameraLocked, so later messages do nothing until
 * PictureTakenCallback clears the flag. The rotation method is looked up by reflection and chosen
 * by SDK version.
 */
package com.brimenex.kafubao;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;
import java.util.List;

final class PreviewStartHandler extends Handler {
    final MainMenu menu;

    PreviewStartHandler(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    @SuppressLint("NewApi")
    public final void handleMessage(Message msg) {
        // Nothing happens when there is no camera, or when cameraLocked shows a preview is already
        // running.
        if (menu.camera != null
                && !menu.cameraLocked) {

            try {
                int rotate = MainMenu.getRotationDegrees(menu, true);
                int version = MainMenu.getSdkVersion();
                // On SDK 4 or lower, nothing is configured and no preview starts.
                if (version > 4) {

                    try {
                        Camera.Parameters params = menu.camera.getParameters();
                        // older SDKs rotate the picture, newer ones the preview
                        if (version > 4 && version < 8) {
                            // For example, SDK 7 calls Parameters.setRotation, while SDK 8 calls
                            // Camera.setDisplayOrientation directly on the camera.
                            Method m = params.getClass().getMethod(
                                    "setRotation", int.class);
                            if (m != null) {
                                m.invoke(params, rotate);
                            }
                        } else {
                            Method m = menu.camera.getClass().getMethod(
                                    "setDisplayOrientation", int.class);
                            if (m != null) {
                                m.invoke(menu.camera, rotate);
                            }
                        }

                        // Changes made to params take effect only when setParameters is called
                        // below.
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);

                        int minSize = Integer.MAX_VALUE;
                        List<Camera.Size> picSizes = params
                                .getSupportedPictureSizes();
                        Camera.Size gs = null;
                        for (int i = 0; i < picSizes.size(); i++) {
                            Camera.Size s = picSizes.get(i);
                            if (s.width < minSize) {
                                minSize = s.width;
                                gs = s;
                            }
                        }
                        params.setPictureFormat(ImageFormat.JPEG);

                        menu.camera.setParameters(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    menu.camera.setPreviewDisplay(menu.surfaceHolder);
                    menu.camera.startPreview();
                    // This flag is set only after startPreview returns. If attaching or starting
                    // throws, it stays false and the next message tries again.
                    menu.cameraLocked = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
