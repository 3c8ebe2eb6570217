/*
 * Wraps another click listener and first swaps the background of the button's parent to the
 * matching tab image. A skin image is used when SkinHelper supplies one; otherwise a bundled
 * drawable is used.
 */
package com.unionpay.kalefu.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

final class PhoneTabClickListener implements View.OnClickListener {
    final PhoneButton button;
    final View.OnClickListener listener;

    PhoneTabClickListener(PhoneButton button, View.OnClickListener listener) {
        super();
        this.button = button;
        this.listener = listener;
    }

    public final void onClick(View view) {
        Drawable background;
        // A tag whose string form is "50" selects the second tab image; any other tag, or no tag,
        // selects the first.
        if(this.button.getTag() != null && this.button.getTag().toString().equals("50")) {
            background = SkinHelper.loadDrawable("phone/phone_tab2.png", this.button.context);
            // A null result means the skin has no such file, so the bundled phone_tab2 resource is
            // used instead.
            if(background == null) {
                ((View)this.button.getParent()).setBackgroundResource(R.drawable.phone_tab2);
            }
            else {
                ((View)this.button.getParent()).setBackgroundDrawable(background);
            }
        }
        else {
            // Same lookup for the first tab image, falling back to the bundled phone_tab1.
            background = SkinHelper.loadDrawable("phone/phone_tab1.png", this.button.context);
            if(background == null) {
                ((View)this.button.getParent()).setBackgroundResource(R.drawable.phone_tab1);
            }
            else {
                ((View)this.button.getParent()).setBackgroundDrawable(background);
            }
        }

        // The wrapped listener runs only after the background has changed, and it receives the
        // original clicked view.
        this.listener.onClick(view);
    }
}
