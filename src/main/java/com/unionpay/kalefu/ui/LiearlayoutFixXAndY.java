/*
 * LinearLayout whose constructor hands itself to SkinHelper.setRepeatXYBackground, so the
 * background is set up once, when the view is created.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.unionpay.kalefu.ui.util.SkinHelper;

/**
 * XY方向重复背景的LinearLayout
 */
public class LiearlayoutFixXAndY extends LinearLayout {

	public LiearlayoutFixXAndY(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SkinHelper.setRepeatXYBackground(this);
		
	}

}
