/*
 * Steps currentCal back one month, then sets the right-sliding animations before showPrevious,
 * because the flipper uses whatever animations are set when it switches.
 */
package com.unionpay.kalefu.datapicker;

import android.view.View;

/**
 * 左箭头（或向右滑动）：翻到上一个月，动画结束后由 AnimListener 重建网格。
 */
final class LeftClickListener implements View.OnClickListener {
    final CalendarView view;

    LeftClickListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        CalendarView.previousMonth(view);
        view.flipper.setInAnimation(view.slideRightIn);
        view.flipper.setOutAnimation(view.slideRightOut);
        view.flipper.showPrevious();
    }
}
