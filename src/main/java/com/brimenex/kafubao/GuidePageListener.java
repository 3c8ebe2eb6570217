/*
 * Updates the guide's indicator dots when a page is selected; scroll events do nothing.
 */
package com.brimenex.kafubao;

import android.support.v4.view.ViewPager;

final class GuidePageListener implements ViewPager.OnPageChangeListener {
    final Guide guide;

    GuidePageListener(Guide guide) {
      this.guide = guide;
    }

    @Override
    public final void onPageSelected(int arg0) {
      // For each index other than the selected one, the selected dot is set to pointy and that dot
      // to pointh. With three dots and page 1 selected, dot 1 ends pointy and dots 0 and 2 end
      // pointh.
      for (int i = 0; i < this.guide.dotViews.length; i++) {
        // 选中
        if (arg0 != i) {
          this.guide.dotViews[arg0].setImageResource(R.drawable.pointy);
          // 非选中
          if (arg0 != i)
            this.guide.dotViews[i].setImageResource(R.drawable.pointh);
        }
      }
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }
  }
