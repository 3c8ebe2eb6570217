/*
 * EditText that is its own and only input filter. It rejects inserts that would push the text past
 * 30 characters and rejects a typed single space.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

public class HPEditTextGameUser extends EditText
  implements InputFilter
{
  public HPEditTextGameUser(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Replacing the filter array drops any filters set earlier, such as a maxLength from XML.
    setFilters(new InputFilter[] { this });
  }

  public CharSequence filter(CharSequence paramCharSequence, int paramInt1, int paramInt2, Spanned paramSpanned, int paramInt3, int paramInt4)
  {
    try
    {
      // The check adds the whole current text to the whole insert, ignoring the replaced range,
      // and rejects the insert outright instead of trimming it. For example, 28 characters plus a
      // pasted "abc" makes 31, so nothing is inserted.
      if (paramSpanned.toString().length() + paramCharSequence.toString().length() > 30)
      {
        paramCharSequence = "";
        return paramCharSequence;
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
    // Only an insert that is exactly one space is blocked; spaces inside longer text pass through
    // unchanged.
    if (paramCharSequence.equals(" "))
    {
      paramCharSequence = "";
      return paramCharSequence;
    }
    return paramCharSequence;
  }
}
