/*
 * Keeps the buy swiper's dot indicator in step with the pager. Each page selection rebuilds the
 * dots, one per page view; scroll callbacks do nothing.
 */
package com.unionpay.kalefu.ui;

import android.support.v4.view.ViewPager;

final class SwiperPageChangeListener
    implements ViewPager.OnPageChangeListener
{
    final BuySwiper swiper;

    private SwiperPageChangeListener(BuySwiper paramBuySwiper)
    {
      this.swiper = paramBuySwiper;
    }

    SwiperPageChangeListener(BuySwiper paramBuySwiper, byte paramByte)
    {
      this(paramBuySwiper);
    }

    // Rebuilds the page indicator dots, highlighting the selected page
    @Override
    public final void onPageSelected(int paramInt)
    {
      this.swiper.tipsLayout.removeAllViews();
      this.swiper.pageViews.size();
      // For example, with 3 pages and page 1 selected, the layout gets a plain dot, a selected dot
      // and then a plain dot, in page order.
      for (int i = 0; i < this.swiper.pageViews.size(); i++)
        if (paramInt != i)
          this.swiper.addDot(this.swiper.tipsLayout);
        else
          this.swiper.addSelectedDot(this.swiper.tipsLayout);
    }

    @Override
    public final void onPageScrolled(int paramInt, float paramFloat, int paramPixels)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int paramInt)
    {
    }
  }
