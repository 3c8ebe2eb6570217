package com.brimenex.kafubao;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Serves the guide's page views; the count is fixed when the adapter is built, so pages added
 * later are not shown.
 */
final class GuidePagerAdapter extends android.support.v4.view.i {
    final Guide guide;
    public int pageCount;

    GuidePagerAdapter(Guide guide) {
        super();
        this.guide = guide;
        this.pageCount = this.guide.pageViews.size();
    }

    @Override
    public final int a() {
        return this.pageCount;
    }

    /**
     * Returns the superclass value unchanged.
     */
    @Override
    public final int a(Object object) {
        return super.a(object);
    }

    /**
     * Adds the page to the container and returns the view itself as the page key, which the check
     * below relies on.
     */
    @Override
    public final Object a(View container, int position) {
        ((ViewPager)container).addView((View) this.guide.pageViews.get(position));
        return this.guide.pageViews.get(position);
    }

    @Override
    public final boolean a(View view, Object object) {
        // A page matches its key only when the key is that same view object.
        return view == object;
    }

    @Override
    public final void b(View container, int position) {
        ((ViewPager)container).removeView((View) this.guide.pageViews.get(position));
    }
}
