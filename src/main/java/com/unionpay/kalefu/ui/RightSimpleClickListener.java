/*
 * On a click, marks a grid position as ordered and shows the done image. It then schedules a grid
 * refresh half a second later, restarting the timer on each new click.
 */
package com.unionpay.kalefu.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.util.Timer;

final class RightSimpleClickListener implements View.OnClickListener {
    final RightSimpleItemView owner;
    final int position;

    RightSimpleClickListener(RightSimpleItemView owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    public final void onClick(View view) {
        // Positions are stored as strings in the shared HPZaker.orderedIds, so a second click on
        // an already ordered item does nothing.
        if(!HPZaker.orderedIds.contains(this.position + "")) {
            HPZaker.orderedIds.add(this.position + "");
            Bitmap doneBitmap = SkinHelper.loadBitmap("main/main_done.png", this.owner.simple.context);
            if(doneBitmap == null) {
                this.owner.holder.checkView.setImageResource(R.drawable.main_done);
            }
            else {
                this.owner.holder.checkView.setImageBitmap(doneBitmap);
            }

            if(this.owner.simple.timer == null) {
                this.owner.simple.timer = new Timer();
            }
            else {
                // The old timer is cancelled before it is replaced. For example, clicks at 0 ms
                // and 300 ms give a single refresh at about 800 ms.
                this.owner.simple.timer.cancel();
                this.owner.simple.timer = new Timer();
            }

            // The delayed task runs on the timer's thread, so it hands the refresh to the UI
            // handler.
            this.owner.simple.timer.schedule(new RightSimpleHideTask(this), 500);
        }
    }
}
