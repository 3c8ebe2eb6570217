/*
 * Button that passes every touch event to an optional SkinTouchListener before its normal
 * handling.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class SkinGameButton extends Button {

	private SkinTouchListener touchListener;

	public SkinGameButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setTouchListener(SkinTouchListener listener) {
		this.touchListener = listener;
	}

	/**
	 * Any result from the listener is not used; the event still goes to super, so clicks keep
	 * working, and the listener stays null until setTouchListener is called.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			touchListener.dispatchTouch(event);
		}
		return super.onTouchEvent(event);
	}
}
