/*
 * Hides the given confirm view when clicked, using GONE so it stops taking layout space.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class ConfirmDismissListener
    implements View.OnClickListener
{
    final ConfirmView view;

    ConfirmDismissListener(ConfirmView paramConfirmView)
    {
      this.view = paramConfirmView;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.view.setVisibility(View.GONE);
    }
  }
