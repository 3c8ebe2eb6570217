/*
 * Long-press handler for menu tiles that switches FlipperLayout into editing mode and hands the
 * press to the drag-and-drop grid.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class GridLongClickListener implements View.OnLongClickListener
{
    final MainMenuGridAdapter adapter;
    
    GridLongClickListener(final MainMenuGridAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final boolean onLongClick(final View view) {
        boolean onLongClick = false;
        // While the side menu is open nothing changes and false is returned, so the long press is
        // not consumed.
        if (!FlipperLayout.menuOpen) {
            FlipperLayout.editing = true;
            onLongClick = this.adapter.grid.onLongClick(view);
        }
        return onLongClick;
    }
}
