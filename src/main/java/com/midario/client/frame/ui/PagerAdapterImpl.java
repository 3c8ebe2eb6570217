/*
 * Supplies an HPViewPager with its pages. The count comes from pageCount, and each position maps
 * to the FramePage at that index in pages, whose view is added or removed.
 */
package com.midario.client.frame.ui;

import android.view.View;
import android.view.ViewGroup;

final class PagerAdapterImpl extends android.support.v4.view.PagerAdapter
{
    final HPViewPager pager;

    PagerAdapterImpl(final HPViewPager pager)
    {
        this.pager = pager;
    }
    
    @Override
    public final int getCount()
    {
        return this.pager.pageCount;
    }

    @Override
    public final Object instantiateItem(View container, int position)
    {
        // The page view itself is returned as the key, which is why isViewFromObject compares by
        // identity.
        ViewGroup child = ((FramePage) this.pager.pages.get(position))
                .getPageView();

        ((HPViewPager) container).addView(child);

        return child;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public final void destroyItem(View container, int position, Object object)
    {
        ((HPViewPager) container).removeView(((FramePage) this.pager.pages
                .get(position)).getPageView());
    }
    
}
