/*
 * Edit text that acts as its own input filter: it rejects insertions that would push past 200
 * characters, and any insertion that is a single double quote.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

public class SettingEditText extends EditText implements InputFilter {

    public SettingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces any filters declared in the layout, including a maxLength limit.
        InputFilter[] lengthfilters = new InputFilter[] { this };
        this.setFilters(lengthfilters);
    }

    @Override
    public Editable getText() {
        return super.getText();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        try {
            int src = source.toString().length();
            int dsc = dest.toString().length();
            // Adds the whole current length to the new text without subtracting the replaced
            // range, so 195 plus 6 gives 201 and the 6 characters are dropped; returning an empty
            // string cancels the insertion.
            if (src + dsc > 200) {
                source = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(source.equals("\"")) source="";
       
        return source;
    }

}
