/*
 * Reacts to headset plug broadcasts for CardSwipeActivity: a plug with a microphone opens the
 * reader picker when no reader type is saved, or the saved reader through onActivityResult; any
 * other plug state counts as removal.
 */
package com.brimenex.kafubao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midario.client.frame.ClientEngine;

final class HeadsetPlugReceiver extends BroadcastReceiver {
    final CardSwipeActivity owner;

    HeadsetPlugReceiver(CardSwipeActivity activity) {
        owner = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // Both extras must be 1; a missing extra defaults to 0 and counts as unplugged.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            boolean hasMicrophone = intent.getIntExtra("microphone", 0) == 1;
            if (plugged && hasMicrophone) {
                Object swiperType = ClientEngine.getInstance().readPreference("SWIPER_TYPE");
                if (swiperType == null) {
                    owner.dialog = new SwiperPickerBuilder(owner).show();
                } else {
                    owner.onActivityResult(10086, Activity.RESULT_OK, null);
                }
            } else {
                owner.onDeviceRemoved();
                owner.closeService();
            }
        }
    }
}
