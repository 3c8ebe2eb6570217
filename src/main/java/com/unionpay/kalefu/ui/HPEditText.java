/*
 * EditText that attaches a CardNumberFormatWatcher built with itself. formatted is a string that
 * appendGroup extends.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HPEditText extends EditText
{
  boolean suppressChange = false;
  String formatted = "";

  public HPEditText(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    addTextChangedListener(new CardNumberFormatWatcher(this));
  }

  static String appendGroup(HPEditText text, Object o)
  {
    // Appends the string form of o to formatted and returns the new value: "6222" plus " " gives
    // "6222 ".
    return text.formatted = text.formatted + o;
  }
}
