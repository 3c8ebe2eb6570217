/*
 * Image view that adds no behaviour; its only override passes setBackgroundDrawable straight to
 * ImageView's own version.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WelcomeImageView extends ImageView {

	public WelcomeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Deprecated
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}
}
