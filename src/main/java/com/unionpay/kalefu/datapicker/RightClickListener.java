/*
 * Steps currentCal forward one month, then sets the left-sliding animations before showNext,
 * because the flipper uses whatever animations are set when it switches.
 */
package com.unionpay.kalefu.datapicker;

import android.view.View;

/**
 * 右箭头（或向左滑动）：翻到下一个月，动画结束后由 AnimListener 重建网格。
 */
final class RightClickListener implements View.OnClickListener {
    final CalendarView view;

    RightClickListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        CalendarView.nextMonth(view);
        view.flipper.setInAnimation(view.slideLeftIn);
        view.flipper.setOutAnimation(view.slideLeftOut);
        view.flipper.showNext();
    }
}
