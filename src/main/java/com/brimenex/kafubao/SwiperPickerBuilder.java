/*
 * Builds and shows the full-screen dialog in which the user picks the IC reader or the normal
 * reader. The dialog and its two views are kept in static SharedDialog fields, so the click
 * listeners can select them and cancel the dialog. Each listener reads and sets its own flag in
 * this builder, so each choice acts once.
 */
package com.brimenex.kafubao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class SwiperPickerBuilder {
    /**
     * Set by the matching click listener on its first tap; each flag blocks repeat taps on its own
     * choice only.
     */
    boolean normalChosen;
    boolean icChosen;
    CardSwipeActivity activity;

    public SwiperPickerBuilder(CardSwipeActivity activity) {
        this.normalChosen = false;
        this.icChosen = false;
        this.activity = activity;
    }

    public final SharedDialog show() {
        SharedDialog.visible = true;
        LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SharedDialog.instance = new SharedDialog(this.activity);
        // Touches outside the dialog do not dismiss it, so the picker stays open until a choice is
        // made.
        SharedDialog.instance.setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.chooseswiper, null);
        SharedDialog.topView = view.findViewById(R.id.ivICSipwer);
        SharedDialog.topView.setOnClickListener(new IcSwiperClickListener(this));
        SharedDialog.bottomView = view.findViewById(R.id.ivSipwer);
        SharedDialog.bottomView.setOnClickListener(new NormalSwiperClickListener(this));
        SharedDialog.instance.setContentView(view);
        Window dialogWindow = SharedDialog.instance.getWindow();
        // -1 for both sizes is MATCH_PARENT, so the dialog fills the screen; a dimAmount of 0
        // leaves the screen behind it undimmed.
        dialogWindow.setLayout(-1, -1);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.0f;
        dialogWindow.setAttributes(lp);
        SharedDialog.instance.show();
        return SharedDialog.instance;
    }
}
