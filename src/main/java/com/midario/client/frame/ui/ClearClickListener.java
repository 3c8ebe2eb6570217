/*
 * Click listener that empties the EditTextClear it was built with by setting its text to an empty
 * string.
 */
package com.midario.client.frame.ui;

import android.view.View;

/**
 * 清除按钮事件监听
 */
final class ClearClickListener implements View.OnClickListener
{
    final EditTextClear editText;
    ClearClickListener(final EditTextClear editText)
    {
        this.editText = editText;
    }
    @Override
    public final void onClick(View v)
    {
        this.editText.setText("");
    }

}
