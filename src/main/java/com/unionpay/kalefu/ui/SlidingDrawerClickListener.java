package com.unionpay.kalefu.ui;

import android.view.View;

/**
 * Opens or closes the drawer on click, but does nothing while the drawer is locked.
 */
final class SlidingDrawerClickListener implements View.OnClickListener {
    final MultiDirectionSlidingDrawer drawer;

    private SlidingDrawerClickListener(MultiDirectionSlidingDrawer multiDirectionSlidingDrawer) {
        this.drawer = multiDirectionSlidingDrawer;
    }

    /**
     * The byte parameter only selects this constructor.
     */
    SlidingDrawerClickListener(MultiDirectionSlidingDrawer multiDirectionSlidingDrawer, byte b) {
        this(multiDirectionSlidingDrawer);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (!this.drawer.locked) {
            if (this.drawer.expanded) {
                this.drawer.animateClose();
            } else {
                this.drawer.animateOpen();
            }
        }
    }
}
