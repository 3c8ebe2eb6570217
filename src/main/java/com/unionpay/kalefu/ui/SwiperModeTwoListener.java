/*
 * Selects the special invoice option: the invoice info block is shown, the invoice type block is
 * hidden, the radio backgrounds mark special as active, and isPersonal becomes false.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import com.brimenex.kafubao.R;

final class SwiperModeTwoListener
    implements View.OnClickListener
{
    final BuySwiperView view;

    SwiperModeTwoListener(BuySwiperView paramBuySwiperView)
    {
      this.view = paramBuySwiperView;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.view.invoiceInfoLayout.setVisibility(View.VISIBLE);
      this.view.invTypeLayout.setVisibility(View.GONE);
      this.view.normalInvButton.setBackgroundResource(R.drawable.radio);
      this.view.specialInvButton.setBackgroundResource(R.drawable.radioactive);
      this.view.isPersonal = false;
    }
  }
