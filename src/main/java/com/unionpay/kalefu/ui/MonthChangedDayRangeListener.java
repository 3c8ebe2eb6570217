/*
 * Resizes the day wheel when the month wheel changes. Months in the two lists get 31 or 30 days,
 * and any other month gets 29 or 28 days, depending on whether the selected year is a leap year.
 */
package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.datapicker.NumberRange;
import com.unionpay.kalefu.datapicker.WheelChangeListener;
import com.unionpay.kalefu.datapicker.WheelView;

import java.util.List;

final class MonthChangedDayRangeListener implements WheelChangeListener {
    final HPTimeData data;
    /**
     * The month lists hold month numbers as strings, because lookups use String.valueOf, so
     * Integer elements would never match.
     */
    final List thirtyOneDayMonths;
    final WheelView dayWheel;
    final List thirtyDayMonths;
    final WheelView yearWheel;

    MonthChangedDayRangeListener(HPTimeData data, List thirtyOneDayMonths, WheelView dayWheel, List thirtyDayMonths, WheelView yearWheel) {
        this.data = data;
        this.thirtyOneDayMonths = thirtyOneDayMonths;
        this.dayWheel = dayWheel;
        this.thirtyDayMonths = thirtyDayMonths;
        this.yearWheel = yearWheel;
    }

    @Override
    public final void onChanged(int index) {
        // 闰年2月份29天，不是闰年28天
        int month = index + 1;
        // index is zero-based, so index 1 is looked up as "2". For a month in neither list, the
        // year decides: 2000 and 2024 give 29 days, and 1900 and 2023 give 28.
        if (this.thirtyOneDayMonths.
                contains(String.valueOf(month))) {
            this.dayWheel.setRange(new NumberRange(1, 31));
        } else if (this.thirtyDayMonths.contains(String.valueOf(month))) {
            this.dayWheel.setRange(new NumberRange(1, 30));
        } else if ((this.yearWheel.getCurrentItem() + HPTimeData.startYear)
                % 4 == 0
                && (this.yearWheel.getCurrentItem() + HPTimeData.startYear)
                % 100 != 0
                || (this.yearWheel.getCurrentItem() + HPTimeData.startYear)
                % 400 == 0) {
            this.dayWheel.setRange(new NumberRange(1, 29));
        } else {
            this.dayWheel.setRange(new NumberRange(1, 28));
        }
    }
}
