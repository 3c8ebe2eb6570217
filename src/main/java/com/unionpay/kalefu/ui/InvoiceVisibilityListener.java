/*
 * Expands or collapses the invoice part of a train purchase form when its selection toggles.
 * train_buy_bg2 always goes to the last layout that is shown: the end layout when expanded, the
 * begin layout when collapsed.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import com.brimenex.kafubao.R;

final class InvoiceVisibilityListener
    implements SelectionListener
{
    final TrainIsNeedInv owner;

    InvoiceVisibilityListener(TrainIsNeedInv paramTrainIsNeedInv)
    {
      this.owner = paramTrainIsNeedInv;
    }

    @Override
    public final void onToggle(boolean paramBoolean)
    {
      if (paramBoolean)
      {
        this.owner.midLayout.setVisibility(View.VISIBLE);
        this.owner.endLayout.setVisibility(View.VISIBLE);
        // When expanded, the begin layout no longer closes the group, so it gets bg3, and the end
        // layout gets bg2.
        this.owner.beginLayout.setBackgroundDrawable(this.owner.getResources().getDrawable(R.drawable.train_buy_bg3));
        this.owner.endLayout.setBackgroundDrawable(this.owner.getResources().getDrawable(R.drawable.train_buy_bg2));
        return;
      }
      // The end layout's background is left as it is, since that layout is hidden.
      this.owner.midLayout.setVisibility(View.GONE);
      this.owner.endLayout.setVisibility(View.GONE);
      this.owner.beginLayout.setBackgroundDrawable(this.owner.getResources().getDrawable(R.drawable.train_buy_bg2));
    }
  }
