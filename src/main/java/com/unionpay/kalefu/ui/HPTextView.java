/*
 * Text view that reports itself focused at all times, so TextView behaviour that waits for focus,
 * such as marquee scrolling, runs without real focus.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HPTextView extends TextView{

	public HPTextView(Context context) {
		super(context);
	}

	public HPTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public HPTextView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	@Override
	public boolean isFocused() {
		// Always true, whatever the real focus state.
		return true;
	}	
}
