/*
 * Page listener that passes each newly selected page index, with its pager, to
 * HPViewPager.dispatchPageChanged; scroll progress and scroll state changes are ignored.
 */
package com.midario.client.frame.ui;

/**
 * {@link HPViewPager} 页面切换监听
 */
final class PagerPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final HPViewPager pager;

    PagerPageListener(final HPViewPager pager)
    {
        this.pager = pager;
    }
    
    
    @Override
    public final void onPageSelected(int page)
    {
        HPViewPager.dispatchPageChanged(this.pager, page);
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {

    }

}
