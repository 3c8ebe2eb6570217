/*
 * Click listener that puts the main menu's camera back into its reviewing state and then reopens
 * the camera through MainMenu.
 */
package com.brimenex.kafubao;

import android.view.View;

final class CameraCancelClickListener implements View.OnClickListener {
	final MainMenu menu;

	CameraCancelClickListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View paramView) {
		this.menu.setCameraState(this.menu.stateReviewing);
		// The state is set before openCamera so that opening sees stateReviewing.
		this.menu.openCamera();
	}
}
