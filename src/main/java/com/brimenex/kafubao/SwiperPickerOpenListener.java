/*
 * When its dialog button is clicked, shows a new reader picker and keeps the returned dialog in
 * the activity's dialog field.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;

final class SwiperPickerOpenListener implements DialogInterface.OnClickListener {
    final CardSwipeActivity activity;

    SwiperPickerOpenListener(CardSwipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.dialog = new SwiperPickerBuilder(this.activity).show();

    }
}
