/*
 * Opens the time picker dialog with five on/off flags plus the mode itself, all chosen by the
 * owner's mode. Mode 3 turns all flags on, and a mode outside 1 to 4 opens nothing.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class TimeDataPickerTypeClickListener implements View.OnClickListener {

    final HPTimeData data;

    TimeDataPickerTypeClickListener(HPTimeData data) {
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        if (data.mode == 1) {
            data.showPickerDialog(true, true, true, false, false, data.mode);
        } else if (data.mode == 2) {
            data.showPickerDialog(true, true, false, false, false, data.mode);
        } else if (data.mode == 3) {
            data.showPickerDialog(true, true, true, true, true, data.mode);
        } else if (data.mode == 4) {
            data.showPickerDialog(false, false, false, true, true, data.mode);
        }
    }
}
