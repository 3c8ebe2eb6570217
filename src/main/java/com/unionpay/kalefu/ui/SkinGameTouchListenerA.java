/*
 * On a finger down, gives the hot-games button the selected colours and the all-games button the
 * gray ones. Each colour is skipped while its layout field is null.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.unionpay.kalefu.ui.util.SkinHelper;

final class SkinGameTouchListenerA implements SkinTouchListener {
    final SkinGameLinearLayout layout;
    final Context context;

    SkinGameTouchListenerA(SkinGameLinearLayout layout, Context context) {
        super();
        this.layout = layout;
        this.context = context;
    }

    public final void dispatchTouch(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the selected font colour is re-read from the skin file on every press; the
            // other three colours come from the layout fields as they stand.
            this.layout.selectedFontColor = SkinHelper.getSkinString("game/game_color.txt", "game_selected_font_color", this.context);
            // Each colour is applied only when present, and Color.parseColor throws on a malformed
            // value.
            if(this.layout.selectedColor != null) {
                this.layout.hotGamesButton.setBackgroundColor(Color.parseColor(this.layout.selectedColor));
            }

            if(this.layout.selectedFontColor != null) {
                this.layout.hotGamesButton.setTextColor(Color.parseColor(this.layout.selectedFontColor));
            }

            if(this.layout.grayColor != null) {
                this.layout.allGamesButton.setBackgroundColor(Color.parseColor(this.layout.grayColor));
            }

            if(this.layout.grayFontColor != null) {
                this.layout.allGamesButton.setTextColor(Color.parseColor(this.layout.grayFontColor));
            }
        }
    }
}
