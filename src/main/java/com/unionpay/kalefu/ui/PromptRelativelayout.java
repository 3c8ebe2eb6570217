/*
 * Layout that inflates the proup layout into itself and starts the top_out animation on the prompt
 * image; the back key or any touch hides it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

public class PromptRelativelayout extends LinearLayout {
    public PromptRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.proup, this);
        findViewById(R.id.ivPrompt).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.top_out));
        
    }
    
    
    
    /**
     * Hides the view on back but still returns the parent's result, so the key event carries on
     * through normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setVisibility(View.GONE);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Besides hiding itself, this resets the current page of the engine's drawer to wrap-content
     * RelativeLayout parameters. Returning true consumes every touch, so the first tap dismisses
     * the prompt.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.setVisibility(View.GONE);
        ClientEngine.getInstance().drawer.getCurrentPage().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return true;
    }
}
