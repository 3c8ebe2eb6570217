/*
 * Waits for a slide-in animation to end, then snaps currentCal to its week start and rebuilds the
 * grids. The flipper therefore shows the new month's cells only once the transition has finished.
 */
package com.unionpay.kalefu.datapicker;

import android.view.animation.Animation;

/**
 * 翻月动画结束后，以新的月份重建三个网格（新月份回到第一格）。
 */
final class AnimListener implements Animation.AnimationListener {
    final CalendarView view;

    AnimListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 移入与移出动画同时结束，只在移入动画结束时重建一次
        if (animation == view.slideLeftIn || animation == view.slideRightIn) {
            view.moveToWeekStart();
            view.initGrids();
        }
    }
}
