/*
 * Overlay layout that shows the prompt image and posts a PromptHideRunnable for itself three
 * seconds after construction, and again at once on any touch.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;

public class PromptLinearlayout extends LinearLayout {
    public PromptLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.prompt);
        this.addView(image);
        
        Handler handler = new Handler();
        handler.postDelayed(new PromptHideRunnable(this),3000);
    }
    
    /**
     * Returns true for every event, so touches on the overlay never reach the views below it; each
     * touch posts another runnable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Handler handler = new Handler();
        handler.post(new PromptHideRunnable(this));
        return true;
    }
}
