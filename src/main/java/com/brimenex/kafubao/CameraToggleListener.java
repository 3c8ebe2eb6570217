/*
 * Click handler that asks MainMenu to auto-focus the menu's current camera.
 */
package com.brimenex.kafubao;

import android.view.View;

final class CameraToggleListener implements View.OnClickListener {
	final MainMenu menu;

	CameraToggleListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View paramView) {
		MainMenu.autoFocus(this.menu, this.menu.camera);
	}
}
