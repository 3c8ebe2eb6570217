package com.unionpay.kalefu.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the home pager. It consumes nothing, so the pager keeps its own paging;
 * FlipperLayout decides in dispatchTouchEvent whether a gesture flips the side menus.
 */
final class ViewPagerTouchListener implements View.OnTouchListener {
	final FlipperLayout layout;

	ViewPagerTouchListener(FlipperLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true here would consume the touch and stop the pager from paging.
		return false;
	}
}
