/*
 * Reports keypad press and release to the password screen. It passes the key's label with true on
 * press and false on release.
 */
package com.unionpay.kalefu.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class PwdKeyTouchListener implements View.OnTouchListener {
    final PWDScreen2 screen;

    PwdKeyTouchListener(PWDScreen2 screen) {
        super();
        this.screen = screen;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        String keyText = ((Button)view).getText().toString();
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A finger down starts the input task in its pressed state.
                PWDScreen2.startInputTask(this.screen, true, keyText);
                break;
            }
            // A finger lifted, or a touch outside, both end the pressed state. ACTION_CANCEL is
            // not handled.
            case MotionEvent.ACTION_UP: 
            case MotionEvent.ACTION_OUTSIDE: {
                PWDScreen2.startInputTask(this.screen, false, keyText);
                break;
            }
        }

        // Returning false leaves the event unconsumed, so the button's normal handling and its
        // click listener still run.
        return false;
    }
}
