/*
 * Toggles the scan screen's torch on click and ignores clicks that come within DEBOUNCE_MS of the
 * last toggle.
 */
package com.midario.client.frame;

import android.view.View;

final class LightClickListener implements View.OnClickListener {
	final CaptureActivity owner;

	LightClickListener(CaptureActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			// With 1000 ms, a click 400 ms after the last toggle does nothing. torchOn flips even
			// when there is no camera controller.
			if(System.currentTimeMillis() - this.owner.lastToggleTime >= (long)CaptureActivity.DEBOUNCE_MS) {
				this.owner.lastToggleTime = System.currentTimeMillis();
				this.owner.torchOn = !this.owner.torchOn;
				if(this.owner.getCameraManager() != null) {
					this.owner.getCameraManager().setTorch(this.owner.torchOn);
				}
			}
		} catch (Exception e) {;;
		}
	}
}
