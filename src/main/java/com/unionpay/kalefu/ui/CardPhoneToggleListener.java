/*
 * Shows or hides the owner's phone and remark views together, following the checked state of a
 * compound button: checked shows both, unchecked hides both.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.CompoundButton;

final class CardPhoneToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final CreaditCardIsNeedPhone owner;

    CardPhoneToggleListener(CreaditCardIsNeedPhone paramCreaditCardIsNeedPhone)
    {
      this.owner = paramCreaditCardIsNeedPhone;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
      // GONE is used instead of INVISIBLE, so the hidden rows also give up their layout space.
      if (!paramBoolean)
      {
        this.owner.phoneView.setVisibility(View.GONE);
        this.owner.remarkView.setVisibility(View.GONE);
        return;
      }
      this.owner.phoneView.setVisibility(View.VISIBLE);
      this.owner.remarkView.setVisibility(View.VISIBLE);
    }
  }
