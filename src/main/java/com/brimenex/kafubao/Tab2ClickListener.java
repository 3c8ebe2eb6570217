package com.brimenex.kafubao;

import android.view.View;

final class Tab2ClickListener implements View.OnClickListener {
	final MainMenu menu;

	Tab2ClickListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View paramView) {
		this.menu.setCameraState(2);
		// The state is set before openCamera so that opening sees tab 2.
		this.menu.openCamera();
	}
}
