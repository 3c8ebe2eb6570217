/*
 * Relative layout whose constructor hands itself to SkinHelper.setRepeatXYBackground, so the skin
 * helper can set its background as soon as it is inflated.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class RelativeFixBackground extends RelativeLayout{

    public RelativeFixBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        SkinHelper.setRepeatXYBackground(this);
    }

}
