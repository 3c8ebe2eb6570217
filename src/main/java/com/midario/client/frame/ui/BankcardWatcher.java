/*
 * Reformats a card number while it is typed. Spaces are stripped, the text is cut to 19 characters
 * and regrouped in blocks of four separated by spaces, and then the cursor is put back. It shares
 * the formatting flag with its EditTextBankcard so that it can skip the callback its own setText
 * raises.
 */
package com.midario.client.frame.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 
 * 银行卡输入监听
 */
final class BankcardWatcher implements TextWatcher
{
    final EditTextBankcard editText;

    BankcardWatcher(final EditTextBankcard editText)
    {
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after)
    {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count)
    {
        // setText below fires this callback again while the flag is set; that nested call clears
        // the flag and returns instead of formatting once more.
        if (this.editText.formatting)
        {
            this.editText.formatting = false;
            return;
        }

        this.editText.formatting = true;
        String num = s.toString();

        // Only spaces are removed; any other character stays and counts toward the limit of 19.
        num = num.replace(" ", "");
        while (num.length() > 19)
        {
            num = num.substring(0, num.length() - 1);
            num = num.replace(" ", "");
        }

        String str = "";
        int j = 0;
        // Each block of four that has more characters after it gets a trailing space, so 9
        // characters give "1234 5678 9" with no space at the end.
        for (j = 0; j + 4 < num.length(); j = j + 4)
        {
            str += num.substring(j, j + 4) + " ";
        }

        str += num.substring(j, num.length());

        int selectEnd = this.editText.getSelectionStart();
        this.editText.setText(str);

        try
        {
            // The cursor is read from the text before regrouping. Typing a fifth digit after
            // "1234" leaves it at 5, a multiple of five with nothing deleted, so it moves to 6,
            // past the new space in "1234 5".
            if (selectEnd % 5 == 0 && before == 0)
            {

                // +1 是为了跳过空格
                if ((selectEnd + 1) <= str.length())
                {
                    this.editText.setSelection(selectEnd + 1);
                }
                else
                {
                    this.editText.setSelection(str.length());
                }
            }
            else if (before == 1 && selectEnd < str.length())
            {
                this.editText.setSelection(selectEnd);
            }
            else if (before == 0 && selectEnd < str.length())
            {
                this.editText.setSelection(selectEnd);
            }
            else
            {
                this.editText.setSelection(str.length());
            }

        }
        catch (Exception e)
        {
            // 忽略错误
        }
    }

}
