/*
 * Forwards a spinner choice to a script function through ClientEngine, passing the fee type and
 * the chosen position as a one-based number.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

import script.engine.core.data.ScriptFunction;
import com.midario.client.frame.ClientEngine;

final class FeeSpinnerListener
    implements AdapterView.OnItemSelectedListener
{
    final UFeeDynamic feeDynamic;
    final ScriptFunction feeItem;
    final String feeType;

    FeeSpinnerListener(UFeeDynamic paramUFeeDynamic, ScriptFunction paramScriptFunction, String paramString)
    {
      this.feeDynamic = paramUFeeDynamic;
      this.feeItem = paramScriptFunction;
      this.feeType = paramString;
    }

    @Override
    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      System.out.println("UFeeDynamic199");
      // The position is shifted by one and boxed as a Double, so the first item arrives as 1.0 and
      // the third as 3.0.
      ClientEngine.getInstance().invokeWithArgs(this.feeItem, new Object[] { this.feeType, Double.valueOf(paramInt + 1) });
    }

    /**
     * When the selection is cleared, nothing is sent to the script.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> paramAdapterView)
    {
    }
  }
