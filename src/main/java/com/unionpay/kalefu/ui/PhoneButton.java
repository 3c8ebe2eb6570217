/*
 * Button that always passes its click listener on to the view wrapped in a PhoneTabClickListener,
 * which also holds this button.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PhoneButton extends Button{

    Context context;
    public PhoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A null listener is wrapped too, so after this call the button always has a listener that is
     * not null.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        PhoneTabClickListener listener = new PhoneTabClickListener(this,l);
        super.setOnClickListener(listener);
    }

}
