/*
 * Jumps without animation: resets currentCal to now, snaps to the week start and rebuilds the
 * grids directly.
 */
package com.unionpay.kalefu.datapicker;

import android.view.View;

/**
 * “今天”按钮：回到本月。
 */
final class TodayClickListener implements View.OnClickListener {
    final CalendarView view;

    TodayClickListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.currentCal.setTimeInMillis(System.currentTimeMillis());
        view.moveToWeekStart();
        view.initGrids();
    }
}
