/*
 * An ImageView with the usual three constructors and an onDraw that only calls the superclass, so
 * it measures and draws exactly as a plain ImageView does.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SkinMeasureImageView extends ImageView {


	public SkinMeasureImageView(Context context) {
		super(context);
	}

	public SkinMeasureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SkinMeasureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
