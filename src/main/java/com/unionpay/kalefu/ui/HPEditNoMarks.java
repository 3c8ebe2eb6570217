/*
 * EditText whose getText returns a fresh copy of its content with every ASCII double quote
 * replaced by a left curly quote, so a"b reads as a“b.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;

public class HPEditNoMarks extends EditText
{
  public HPEditNoMarks(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public Editable getText()
  {
    String str = super.getText().toString();
    if (str != null)
    {
      str = str.replace("\"", "“");
    }
    // The result is a new builder, not the view's own buffer, so edits made to it do not reach the
    // field.
    SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(str);
    return localSpannableStringBuilder;
  }
}
