/*
 * EditText whose only addition is a LeadingZeroClearWatcher, built with this view and attached at
 * construction so every text change passes through it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HPEditTextAmount extends EditText
{
  public HPEditTextAmount(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    addTextChangedListener(new LeadingZeroClearWatcher(this));
  }
}
