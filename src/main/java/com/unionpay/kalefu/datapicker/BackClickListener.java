/*
 * Closes the calendar without setting a result, so the caller receives the default canceled
 * result.
 */
package com.unionpay.kalefu.datapicker;

import android.view.View;

/**
 * 返回按钮：不选日期，关闭日历。
 */
final class BackClickListener implements View.OnClickListener {
    final CalendarView view;

    BackClickListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.finish();
    }
}
