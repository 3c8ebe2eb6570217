package com.unionpay.kalefu.ui;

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
      // Phone and remark fields appear only while the box is checked.
      if (!paramBoolean)
      {
        this.owner.phoneView.setVisibility(8);
        this.owner.remarkView.setVisibility(8);
        return;
      }
      this.owner.phoneView.setVisibility(0);
      this.owner.remarkView.setVisibility(0);
    }
  }
