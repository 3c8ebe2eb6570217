/*
 * Handles a tap on the IC reader choice. The first tap marks the top view selected, stores IC as
 * SWIPER_TYPE, closes the picker dialog and re-enters the activity's result handling. Later taps
 * are only logged.
 */
package com.brimenex.kafubao;

import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.util.Logger;

final class IcSwiperClickListener implements View.OnClickListener {
    final SwiperPickerBuilder parent;

    IcSwiperClickListener(SwiperPickerBuilder parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View view) {
        if(this.parent.icChosen) {
            Logger.log("已经点击过了", "已经点击过了");
        }
        else {
            this.parent.icChosen = true;
            SharedDialog.topView.setSelected(true);
            SharedDialog.bottomView.setSelected(false);
            ClientEngine.getInstance().saveToPreferences("SWIPER_TYPE", (Object) "IC");
            SharedDialog.instance.cancel();
            CardSwipeActivity owner = this.parent.activity;
            // Request code 10086 with result -1 (RESULT_OK) and no intent is how the picker hands
            // control back to the activity.
            owner.onActivityResult(10086, -1, null);
        }
    }
}
