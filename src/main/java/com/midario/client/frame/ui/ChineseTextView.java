/*
 * A LinearLayout that builds one WrapTextView child from its own attributes and adds it at
 * construction; setContent and setText both pass their text to that child.
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChineseTextView extends LinearLayout {

    WrapTextView content = null;

    public ChineseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        content = new WrapTextView(this, context, attrs, this);
        addView(content);
    }

    public final void setContent(String text) {
        setText(text);
    }

    public final void setText(CharSequence text) {
        content.setText(text);
    }
}
