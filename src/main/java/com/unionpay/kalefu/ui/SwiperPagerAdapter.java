/*
 * Pager adapter over a fixed list of prebuilt views. Each page's key object is the view itself,
 * which is added to the pager when instantiated and removed when destroyed.
 */
package com.unionpay.kalefu.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class SwiperPagerAdapter extends PagerAdapter
{
    final BuySwiper swiper;
    List<View> views = null;

    public SwiperPagerAdapter(BuySwiper paramBuySwiper, List paramList)
    {
      this.swiper = paramBuySwiper;
      this.views = paramList;
    }

    @Override
    public final int getCount()
    {
      return this.views.size();
    }

    @Override
    public final int getItemPosition(Object paramObject)
    {
      // The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps the pages already
      // created instead of rebuilding them.
      return super.getItemPosition(paramObject);
    }

    @Override
    public final Object instantiateItem(View paramView, int paramInt)
    {
      ((ViewPager)paramView).addView(this.views.get(paramInt));
      return this.views.get(paramInt);
    }

    @Override
    public final boolean isViewFromObject(View paramView, Object paramObject)
    {
      // An identity check is enough because instantiateItem returns the page view itself as the
      // key.
      return paramView == paramObject;
    }

    @Override
    public final void destroyItem(View paramView, int paramInt, Object paramObject)
    {
      ((ViewPager)paramView).removeView(this.views.get(paramInt));
    }
  }
