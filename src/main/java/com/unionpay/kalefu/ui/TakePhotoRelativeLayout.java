/*
 * A RelativeLayout whose background comes from the skin colour entry "credit_title_bg_color". A
 * value ending in ".png" is loaded as a skin drawable, and any other value is parsed as a colour.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.midario.client.frame.model.SkinColor;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class TakePhotoRelativeLayout extends RelativeLayout {

    public TakePhotoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        SkinColor bm = SkinHelper.getSkinColor("credit_title_bg_color", context);
        if(bm != null){
            String bg = bm.getValue();
            if(bg != null){
                if(bg.endsWith(".png")){
                    // The text before the first underscore becomes a path prefix; for example,
                    // "skin_title.png" loads "skin/skin_title.png".
                    String path = bg.split("_")[0];
                    Drawable drawable = SkinHelper.loadDrawable(path + "/" + bg, context);
                    if(drawable != null)
                    {
                        this.setBackgroundDrawable(drawable);
                    }
                }else{
                    if(bg != null){
                        // Color.parseColor throws IllegalArgumentException on a colour string it
                        // cannot recognise.
                        this.setBackgroundColor(Color.parseColor(bg));
                    }
                }
            }
        }

    }
}
