/*
 * Shows the buy swiper's invoice layout when the selection toggles on, and hides it with GONE, so
 * it takes no space, when toggled off.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class SwiperVisibilityListener
    implements SelectionListener
{
    final BuySwiperView view;

    SwiperVisibilityListener(BuySwiperView paramBuySwiperView)
    {
      this.view = paramBuySwiperView;
    }

    @Override
    public final void onToggle(boolean paramBoolean)
    {
      if (!paramBoolean)
      {
        this.view.invoiceLayout.setVisibility(View.GONE);
        return;
      }
      this.view.invoiceLayout.setVisibility(View.VISIBLE);
    }
  }
