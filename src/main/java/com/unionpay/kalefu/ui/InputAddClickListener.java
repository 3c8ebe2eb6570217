/*
 * Click listener that holds a reference to an InputAddView; its onClick has no body, so a click
 * changes nothing.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class InputAddClickListener implements View.OnClickListener
{
    final InputAddView owner;
    
    InputAddClickListener(final InputAddView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
    }
}
