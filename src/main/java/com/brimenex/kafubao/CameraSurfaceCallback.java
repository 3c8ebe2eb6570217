/*
 * Ties MainMenu's camera to the preview surface. It opens the camera when the surface is created.
 * When the surface is destroyed, it stops the preview if cameraLocked is set, clears that flag,
 * releases the camera and clears the menu's reference.
 */
package com.brimenex.kafubao;

import android.view.SurfaceHolder;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {
	final MainMenu menu;

	CameraSurfaceCallback(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
		this.menu.openCamera();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
		if (this.menu.camera != null) {
			if (this.menu.cameraLocked)
				this.menu.camera.stopPreview();
			this.menu.cameraLocked = false;
			this.menu.camera.release();
			MainMenu.clearCamera(this.menu);
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder paramSurfaceHolder,
			int paramInt1, int paramInt2, int paramInt3) {}
}
