/*
 * Confirms a picker dialog. It reads the wheel positions, builds the date or time string for the
 * picker mode, shows it in the owner's time view and closes the dialog.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.unionpay.kalefu.datapicker.WheelView;

import java.text.DecimalFormat;

final class DateTimeConfirmListener implements View.OnClickListener {

    final HPTimeData data;

    /**
     * Mode 1 gives year-month-day, 2 gives year-month, 3 gives year-month-day plus
     * hours:minutes:00, and 4 gives only hours:minutes:00. Any other value leaves timeText
     * unchanged, although it is still shown and the dialog still closes.
     */
    final int pickerMode;

    final WheelView yearWheel;

    final WheelView monthWheel;

    final WheelView dayWheel;

    final WheelView hourWheel;

    final WheelView minuteWheel;

    DateTimeConfirmListener(HPTimeData data, int pickerMode, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, WheelView hourWheel, WheelView minuteWheel) {
        this.data = data;
        this.pickerMode = pickerMode;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public final void onClick(View v) {
        // The pattern pads each number to two digits, so 7 becomes 07.
        DecimalFormat fm = new DecimalFormat("00");
        if (this.pickerMode == 1) {
            // The year wheel position is an offset from startYear. Month and day positions are
            // zero-based and have 1 added, while hour and minute positions are used unchanged.
            // Month position 0 and day position 8 give -01-09.
            data.timeText = (this.yearWheel.getCurrentItem() + HPTimeData.startYear) + "-" +
                    fm.format(this.monthWheel.getCurrentItem() + 1) +
                    "-" + fm.format(this.dayWheel.getCurrentItem() + 1);
        } else if (this.pickerMode == 2) {
            data.timeText = (this.yearWheel.getCurrentItem() + HPTimeData.startYear) + "-" +
                    fm.format(this.monthWheel.getCurrentItem() + 1);
        } else if (pickerMode == 3) {
            data.timeText = (this.yearWheel.getCurrentItem() + HPTimeData.startYear) + "-" +
                    fm.format(this.monthWheel.getCurrentItem() + 1) +
                    "-" + fm.format(this.dayWheel.getCurrentItem() + 1) +
                    " " + fm.format(this.hourWheel.getCurrentItem()) +
                    ":" + fm.format(this.minuteWheel.getCurrentItem()) + ":00";
        } else if (this.pickerMode == 4) {
            data.timeText = fm.format(this.hourWheel.getCurrentItem()) + ":" +
                    fm.format(this.minuteWheel.getCurrentItem()) + ":00";
        }
        data.timeView.setText(data.timeText);
        data.dialog.dismiss();
    }
}
