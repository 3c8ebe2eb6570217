/*
 * Shows the fee input's time row and its date and time views when the selection toggles on, and
 * hides all three with GONE when it toggles off, so the three always change visibility together.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class UfeeVisibilityListener
    implements SelectionListener
{
    final UfeeInputView inputView;

    UfeeVisibilityListener(UfeeInputView paramUfeeInputView)
    {
      this.inputView = paramUfeeInputView;
    }

    @Override
    public final void onToggle(boolean paramBoolean)
    {
      if (!paramBoolean)
      {
        this.inputView.inputTimeLayout.setVisibility(View.GONE);
        this.inputView.dateView.setVisibility(View.GONE);
        this.inputView.timeView.setVisibility(View.GONE);
        return;
      }
      this.inputView.inputTimeLayout.setVisibility(View.VISIBLE);
      this.inputView.dateView.setVisibility(View.VISIBLE);
      this.inputView.timeView.setVisibility(View.VISIBLE);
    }
  }
