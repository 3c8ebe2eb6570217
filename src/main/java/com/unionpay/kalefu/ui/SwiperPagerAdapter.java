package com.unionpay.kalefu.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class SwiperPagerAdapter extends android.support.v4.view.i
{
    final BuySwiper swiper;
    List<View> views = null;

    public SwiperPagerAdapter(BuySwiper paramBuySwiper, List paramList)
    {
      this.swiper = paramBuySwiper;
      this.views = paramList;
    }

    @Override
    public final int a()
    {
      return this.views.size();
    }

    @Override
    public final int a(Object paramObject)
    {
      return super.a(paramObject);
    }

    @Override
    public final Object a(View paramView, int paramInt)
    {
      ((ViewPager)paramView).addView(this.views.get(paramInt));
      return this.views.get(paramInt);
    }

    @Override
    public final boolean a(View paramView, Object paramObject)
    {
      // Holds because the key object is the page view itself.
      return paramView == paramObject;
    }

    @Override
    public final void b(View paramView, int paramInt)
    {
      ((ViewPager)paramView).removeView(this.views.get(paramInt));
    }
  }
