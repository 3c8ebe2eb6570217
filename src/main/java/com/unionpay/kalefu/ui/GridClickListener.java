/*
 * Opens the function page for one menu tile by calling the script global toFunctionPage with the
 * tile's tag.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.jsbridge.ScriptManager;
import com.unionpay.kalefu.data.GridItem;

final class GridClickListener implements View.OnClickListener
{
    final GridItem item;
    final MainMenuGridAdapter adapter;
    
    GridClickListener(final MainMenuGridAdapter adapter, final GridItem item) {
        this.adapter = adapter;
        this.item = item;
    }
    
    @Override
    public final void onClick(final View view) {
        // Clicks are ignored while the side menu is open.
        if (!FlipperLayout.menuOpen) {
            ScriptManager.getInstance().callGlobal("toFunctionPage", new Object[] { this.item.tag });
        }
    }
}
