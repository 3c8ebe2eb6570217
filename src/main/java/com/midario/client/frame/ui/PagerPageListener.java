package com.midario.client.frame.ui;

/**
 * {@link HPViewPager} 页面切换监听
 */
final class PagerPageListener implements android.support.v4.view.ac
{
    final HPViewPager pager;

    PagerPageListener(final HPViewPager pager)
    {
        this.pager = pager;
    }
    
    
    @Override
    public final void a(int page)
    {
        // Passes the new page index on to the owning pager.
        HPViewPager.access$100(this.pager, page);
    }

    /**
     * Scroll offsets and state changes are ignored.
     */
    @Override
    public final void a(int position, float offset)
    {
    }

    @Override
    public final void b(int state)
    {

    }

}
