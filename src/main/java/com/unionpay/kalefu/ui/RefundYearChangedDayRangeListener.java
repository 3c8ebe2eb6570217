/*
 * Resizes the refund picker's day wheel when the year changes, because the leap-year test can
 * change the length of a month in neither list. The month comes from the owner's month wheel.
 */
package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.datapicker.NumberRange;
import com.unionpay.kalefu.datapicker.WheelChangeListener;

import java.util.List;

final class RefundYearChangedDayRangeListener implements WheelChangeListener {
    final HPTimeDataRefund refund;
    final List thirtyOneDayMonths;
    final List thirtyDayMonths;

    RefundYearChangedDayRangeListener(HPTimeDataRefund refund, List thirtyOneDayMonths, List thirtyDayMonths) {
        this.refund = refund;
        this.thirtyOneDayMonths = thirtyOneDayMonths;
        this.thirtyDayMonths = thirtyDayMonths;
    }

    @Override
    public final void onChanged(int index) {
        // The year is startYear plus the new index. For a month in neither list, 2024 gives 29
        // days and 2023 gives 28, while months in the lists keep 31 or 30 whatever the year.
        int year = HPTimeDataRefund.startYear + index;
        // 闰年2月份29天，不是闰年28天
        if (this.thirtyOneDayMonths.contains(String.valueOf(
                this.refund.monthWheel.getCurrentItem() + 1))) {
            this.refund.dayWheel.setRange(new NumberRange(1, 31));
        } else if (this.thirtyDayMonths.contains(String.valueOf(this.refund.monthWheel.getCurrentItem() + 1))) {
            this.refund.dayWheel.setRange(new NumberRange(1, 30));
        } else if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            this.refund.dayWheel.setRange(new NumberRange(1, 29));
        } else {
            this.refund.dayWheel.setRange(new NumberRange(1, 28));
        }
    }
}
