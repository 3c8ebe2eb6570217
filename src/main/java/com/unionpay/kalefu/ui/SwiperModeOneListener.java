/*
 * Selects the normal invoice option: the invoice info block is hidden, the invoice type block is
 * shown, the radio backgrounds mark normal as active, and isPersonal becomes true.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import com.brimenex.kafubao.R;

final class SwiperModeOneListener
    implements View.OnClickListener
{
    final BuySwiperView view;

    SwiperModeOneListener(BuySwiperView paramBuySwiperView)
    {
      this.view = paramBuySwiperView;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.view.invoiceInfoLayout.setVisibility(View.GONE);
      this.view.normalInvButton.setBackgroundResource(R.drawable.radioactive);
      this.view.invTypeLayout.setVisibility(View.VISIBLE);
      this.view.specialInvButton.setBackgroundResource(R.drawable.radio);
      this.view.isPersonal = true;
    }
  }
