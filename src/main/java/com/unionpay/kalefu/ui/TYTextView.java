/*
 * A TextView that takes its background from a skin drawable named by its tag, and shows any
 * four-character text as two lines of two characters. When it is built from XML attributes, it
 * also adds itself to MainMenu.pendingItems and registers with the first entry of ClientEngine's
 * pending pages.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.FramePage;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class TYTextView extends TextView {

    /**
     * Skin drawable for the background; it stays null when there is no tag or SkinHelper finds no
     * drawable.
     */
    private Drawable drawable;
    
 
    public TYTextView(Context context) {
        super(context);
        applyTagBackground(context);
    }

    public TYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTagBackground(context);
        
        MainMenu.pendingItems.add(this);
        FramePage ypage = (FramePage)ClientEngine.getInstance().getPendingPages().get(0);
        ypage.registerView(this);
    }

    public TYTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTagBackground(context);
    }

    // Uses the view's tag as the name of a skin drawable for the background
    public final void applyTagBackground(Context context) {
        // The tag must be a String or null, because any other object type fails this cast.
        String bg =  (String) getTag();
        if(bg != null)
        {
            drawable = SkinHelper.loadDrawable(bg, context);
            if(drawable != null)
            {
                setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Example: "ABCD" becomes "AB\nCD". Null text, or text of any other length, passes through
        // unchanged.
        if((text != null) && (text.length() == 4)){
            String newText = text.toString().substring(0, 2)+"\n"+text.toString().substring(2, 4);
            super.setText(newText, type);
        }else{
            super.setText(text, type);
        }
        
    }
}
