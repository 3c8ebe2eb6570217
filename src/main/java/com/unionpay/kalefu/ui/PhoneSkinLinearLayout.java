/*
 * Linear layout that replaces its background with a skin drawable named by its tag, when that
 * drawable loads.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class PhoneSkinLinearLayout extends LinearLayout{

    public PhoneSkinLinearLayout(Context context) {
        super(context);
        applySkin(context);
    }

    public PhoneSkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySkin(context);
    }
    
    /**
     * The tag comes from the android:tag attribute read by the AttributeSet constructor. The
     * Context-only constructor has no tag, so it keeps its background, as does any tag whose
     * drawable does not load.
     */
    private void applySkin(Context context) {
        String tag = (String) this.getTag();
        Drawable drawable;
        if (tag != null) {
            drawable = SkinHelper.loadDrawable(tag, context);
            if (drawable != null) {
                this.setBackgroundDrawable(drawable);
            }
            
        }
        
    }

}
