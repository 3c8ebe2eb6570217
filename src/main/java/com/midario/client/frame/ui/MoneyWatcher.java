/*
 * Keeps an amount field as a number with two decimals. Every edit removes the decimal point, reads
 * the digits as cents and rewrites the text with two decimals, with the cursor at the end. It
 * shares the formatting flag with its EditTextMoney to skip the callback its own setText raises.
 */
package com.midario.client.frame.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额输入监听
 */
final class MoneyWatcher implements TextWatcher
{

    final EditTextMoney editText;

    MoneyWatcher(final EditTextMoney editText)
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
        if (editText.formatting)
        {
            editText.formatting = false;
            return;
        }

        editText.formatting = true;

        Double amount = 0d;
        String num = s.toString();

        try
        {
            // Only checks that the text parses; anything that does not, including an empty field,
            // becomes "0".
            Double.parseDouble(num.toString());
        }
        catch (NumberFormatException nfe)
        {
            num = "0";
        }

        num = num.length() > 0 ? num : "0";

        // 将本金转换为分
        if (num.indexOf(".") >= 0)
        {
            num = num.replace(".", "");
        }

        amount = Double.valueOf(num);
        // For example, typing 5 after "0.00" gives "0.005", then "0005", which is 5 cents and is
        // shown as "0.05".
        amount = amount / 100;

        // 格式化输出金额样式
        DecimalFormat format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        format.applyPattern("#0.00");

        num = format.format(amount);

        editText.setText(num);
        editText.setSelection(num.length());
    }
}
