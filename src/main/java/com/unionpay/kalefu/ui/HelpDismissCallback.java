/*
 * When the help overlay is dismissed, this callback reloads the help page and clears
 * MainMenu.helper, so the main menu no longer holds the dismissed helper.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;

import com.brimenex.kafubao.MainMenu;
import com.unionpay.kalefu.ui.util.DismissCallback;

final class HelpDismissCallback implements DismissCallback
{
    final HelpView helpView;
    final Context context;
    
    HelpDismissCallback(final HelpView helpView, final Context context) {
        this.helpView = helpView;
        this.context = context;
    }
    
    @Override
    public final void onDismiss() {
        this.helpView.loadHelpPage();
        MainMenu.helper = null;
    }
}
