/*
 * A single-line, digits-only EditTextClear that registers a MoneyWatcher on itself when built, so
 * each text change, including a clear-button wipe, reaches that watcher.
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class EditTextMoney extends EditTextClear {
    boolean formatting = false;

    public EditTextMoney(final Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.addTextChangedListener(new MoneyWatcher(this));
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.setSingleLine(true);
    } 

}
