/*
 * Click handler that finishes the full-screen image activity, so a tap closes it.
 */
package com.brimenex.kafubao;

import android.view.View;

final class ImageCloseListener implements View.OnClickListener {
	final ShowFullScreenImage activity;

	ImageCloseListener(ShowFullScreenImage paramShowFullScreenImage) {
		this.activity = paramShowFullScreenImage;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.finish();
	}
}
