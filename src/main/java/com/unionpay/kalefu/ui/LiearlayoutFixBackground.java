/*
 * LinearLayout whose constructor hands itself to SkinHelper.setRepeatYBackground, so the
 * background is set up once, when the view is created.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.unionpay.kalefu.ui.util.SkinHelper;

/**
 * 重复背景的LinearLayout
 */
public class LiearlayoutFixBackground extends LinearLayout {

	public LiearlayoutFixBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SkinHelper.setRepeatYBackground(this);
		
	}

}
