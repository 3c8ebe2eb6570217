/*
 * Click listener that switches the main menu's camera to its saving state and leaves every further
 * step to MainMenu.
 */
package com.brimenex.kafubao;

import android.view.View;

final class CameraSaveClickListener implements View.OnClickListener {
	final MainMenu menu;

	CameraSaveClickListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View paramView) {
		// Saving sets stateSaving without opening the camera.
		this.menu.setCameraState(this.menu.stateSaving);
	}
}
