/*
 * Button whose tag chooses a skin. Two paths joined by @@ become normal and pressed backgrounds in
 * a state list, a single path becomes a plain background if the skin file exists, and no tag
 * leaves the default.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinButton extends Button {
    private boolean hasStateDrawable = false;
    private Drawable normalDrawable; // 非选定状态
    private Drawable pressedDrawable; // 选定状态
    private Context context;

    public SkinButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        String tag = (String) this.getTag();

        if (tag == null) {

        } else if (tag.contains("@@")) {
            String[] split = tag.split("@@");
            // Only exactly two parts qualify; a@@b@@c or a trailing a@@ leaves the background
            // unchanged, as does either drawable failing to load.
            if (split != null && split.length == 2) {
                normalDrawable = null;
                pressedDrawable = null;

                normalDrawable = SkinHelper.loadDrawable(split[0], context);

                pressedDrawable = SkinHelper.loadDrawable(split[1], context);

                if (null != normalDrawable && null != pressedDrawable) {
                    hasStateDrawable = true;

                    // States are matched in the order they are added, so the empty default set
                    // goes last; pressed, selected and checked all show the pressed image.
                    StateListDrawable d = new StateListDrawable();
                    d.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
                    d.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
                    d.addState(new int[] { android.R.attr.state_checked }, pressedDrawable);
                    d.addState(new int[0], normalDrawable);

                    this.setBackgroundDrawable(d);
                }
            }
        } else {
            // Unlike the @@ branch, a single path is loaded only after skinFileExists confirms it.
            boolean skinFileExists = SkinHelper.skinFileExists(context, tag);
            if (skinFileExists) {
                Drawable drawable = SkinHelper.loadDrawable(tag, context);
                if (drawable != null) {
                    this.setBackgroundDrawable(drawable);
                }
            }

        }

    }
}
