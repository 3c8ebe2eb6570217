package com.unionpay.kalefu.ui;

import android.view.View;

/**
 * Opens or closes the drawer on click, but does nothing while the drawer's i flag is set.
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
        if (!this.drawer.i) {
            if (this.drawer.D) {
                this.drawer.b();
            } else {
                this.drawer.a();
            }
        }
    }
}
