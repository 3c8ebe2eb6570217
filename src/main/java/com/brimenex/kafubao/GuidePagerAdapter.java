/*
 * Feeds the Guide's list of page views to a ViewPager. Each page key is the view itself: it is
 * added to the pager when instantiated and removed when destroyed.
 */
package com.brimenex.kafubao;

import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
    final Guide guide;
    public int pageCount;

    GuidePagerAdapter(Guide guide) {
        super();
        this.guide = guide;
        // The count is fixed here, so views added to the list later are not shown unless pageCount
        // is changed.
        this.pageCount = this.guide.pageViews.size();
    }

    @Override
    public final int getCount() {
        return this.pageCount;
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView((View) this.guide.pageViews.get(position));
        return this.guide.pageViews.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the same view it added as the page key.
        return view == object;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View) this.guide.pageViews.get(position));
    }
}
