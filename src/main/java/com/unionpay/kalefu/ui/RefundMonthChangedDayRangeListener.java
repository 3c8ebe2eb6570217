/*
 * Resizes the refund picker's day wheel to fit the month just selected. It reads the year and day
 * wheels from the owner instead of holding its own.
 */
package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.datapicker.NumberRange;
import com.unionpay.kalefu.datapicker.WheelChangeListener;

import java.util.List;

final class RefundMonthChangedDayRangeListener implements WheelChangeListener {
    final HPTimeDataRefund refund;

    final List thirtyOneDayMonths;

    final List thirtyDayMonths;

    RefundMonthChangedDayRangeListener(HPTimeDataRefund refund, List thirtyOneDayMonths, List thirtyDayMonths) {
        this.refund = refund;
        this.thirtyOneDayMonths = thirtyOneDayMonths;
        this.thirtyDayMonths = thirtyDayMonths;
    }

    @Override
    public final void onChanged(int index) {
        // 闰年2月份29天，不是闰年28天
        int month = index + 1;
        // Month index 0 is January, looked up as "1" in the string lists. For a month in neither
        // list, startYear plus the year position gives 29 days when divisible by 4 but not by 100,
        // or when divisible by 400, and 28 otherwise. So 2000 gives 29 and 2100 gives 28.
        if (this.thirtyOneDayMonths.contains(String.valueOf(month))) {
            this.refund.dayWheel.setRange(new NumberRange(1, 31));
        } else if (this.thirtyDayMonths.contains(String.valueOf(month))) {
            this.refund.dayWheel.setRange(new NumberRange(1, 30));
        } else if ((this.refund.yearWheel.getCurrentItem() + HPTimeDataRefund.startYear) % 4 == 0
                && (this.refund.yearWheel.getCurrentItem() + HPTimeDataRefund.startYear) % 100 != 0
                || (this.refund.yearWheel.getCurrentItem() + HPTimeDataRefund.startYear) % 400 == 0) {
            this.refund.dayWheel.setRange(new NumberRange(1, 29));
        } else {
            this.refund.dayWheel.setRange(new NumberRange(1, 28));
        }
    }
}
