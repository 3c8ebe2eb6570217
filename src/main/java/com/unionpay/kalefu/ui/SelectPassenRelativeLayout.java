/*
 * Relative layout that applies the train_title_bg_color skin value at construction: as an image
 * when the value names a .png, and as a parsed color otherwise.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.midario.client.frame.model.SkinColor;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SelectPassenRelativeLayout extends RelativeLayout {
    public SelectPassenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        SkinColor color = SkinHelper.getSkinColor("train_title_bg_color", context);
        if (color != null) {
            // 首先判断color是不是null
            String value = color.getValue();
            if (value != null) {
                // 再判断color的value是不是null
                if (value.endsWith(".png")) {
                    // The folder is the part before the first underscore, so train_bg.png loads
                    // train/train_bg.png; a name without an underscore uses the whole name as the
                    // folder.
                    String[] array = value.split("_");
                    Drawable drawable = SkinHelper.loadDrawable(array[0] + "/"
                            + value, context);
                    if (drawable != null) {
                        this.setBackgroundDrawable(drawable);
                    }
                } else {
                    if (value != null) {
                        // Any other value must be a color string that Color.parseColor accepts,
                        // for example #336699, or construction throws.
                        this.setBackgroundColor(Color.parseColor(value));
                    }
                }
            }
        }
    }
}
