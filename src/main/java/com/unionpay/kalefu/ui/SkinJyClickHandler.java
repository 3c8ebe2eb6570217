/*
 * Handles picking the skin/jy/ skin. It does nothing if that is already the active skin key and
 * reports through the layout when switching is disabled. Otherwise it announces the switch, makes
 * all three theme buttons unclickable and posts a SkinJyDownloadTask 200 ms later;
 * SkinLoadTask.onPostExecute makes the buttons clickable again.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Handler;

import com.unionpay.kalefu.ui.util.SkinHelper;

final class SkinJyClickHandler implements SkinSelectionCallback {
    final Context context;
    final MenuLeftThemeRelativeLayout layout;

    SkinJyClickHandler(MenuLeftThemeRelativeLayout menuLeftThemeRelativeLayout, Context context) {
        this.layout = menuLeftThemeRelativeLayout;
        this.context = context;
    }

    @Override // com.unionpay.kalefu.ui.SkinSelectionCallback
    public final void onSkinSelected() {
        if ("skin/jy/".equals(SkinHelper.getSkinKey(this.context))) {
            return;
        }
        if (!this.layout.switchEnabled) {
            MenuLeftThemeRelativeLayout.onSwitchDisabled(this.layout);
            return;
        }
        MenuLeftThemeRelativeLayout.onSwitchStarting(this.layout);
        this.layout.themeOneButton.setClickable(false);
        this.layout.themeTwoButton.setClickable(false);
        this.layout.themeThreeButton.setClickable(false);
        // new Handler() binds to the calling thread's looper, so the task runs on the thread that
        // handled the selection.
        new Handler().postDelayed(new SkinJyDownloadTask(this), 200L);
    }
}
