/*
 * Resizes the time picker's day wheel when the year wheel changes. It uses the month wheel's
 * current position and two month lists that hold month numbers as strings.
 */
package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.datapicker.NumberRange;
import com.unionpay.kalefu.datapicker.WheelChangeListener;
import com.unionpay.kalefu.datapicker.WheelView;

import java.util.List;

final class YearChangedDayRangeListener implements WheelChangeListener {
    final HPTimeData data;
    final List thirtyOneDayMonths;
    final WheelView monthWheel;
    final WheelView dayWheel;
    final List thirtyDayMonths;

    YearChangedDayRangeListener(HPTimeData data, List thirtyOneDayMonths, WheelView monthWheel, WheelView dayWheel, List thirtyDayMonths) {
        this.data = data;
        this.thirtyOneDayMonths = thirtyOneDayMonths;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        this.thirtyDayMonths = thirtyDayMonths;
    }

    @Override
    public final void onChanged(int index) {
        // The new index is an offset from startYear. For a month in neither list, the leap-year
        // rule gives 29 days to 2000 and 2024 and 28 to 1900 and 2023, while months in the lists
        // get 31 or 30 whatever the year.
        int year = HPTimeData.startYear + index;
        // 闰年2月份29天，不是闰年28天
        if (this.thirtyOneDayMonths.contains(String.valueOf(
                this.monthWheel.getCurrentItem() + 1))) {
            this.dayWheel.setRange(new NumberRange(1, 31));
        } else if (this.thirtyDayMonths.contains(
                String.valueOf(this.monthWheel.getCurrentItem() + 1))) {
            this.dayWheel.setRange(new NumberRange(1, 30));
        } else if (year % 4 == 0 && year % 100 != 0
                || year % 400 == 0) {
            this.dayWheel.setRange(new NumberRange(1, 29));
        } else {
            this.dayWheel.setRange(new NumberRange(1, 28));
        }
    }
}
