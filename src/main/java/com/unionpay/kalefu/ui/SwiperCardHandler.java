/*
 * Handler that, for each message it dispatches, creates a swiper card view, adds it to the layout
 * and applies the layout's stored visibility.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;

final class SwiperCardHandler extends Handler {
    final SwiperCardLayout layout;

    SwiperCardHandler(SwiperCardLayout layout) {
        super();
        this.layout = layout;
    }

    /**
     * Overriding dispatchMessage means the view is created for any message, before normal
     * handling, whatever the message's what or data.
     */
    public final void dispatchMessage(Message message) {
        try {
            this.layout.swiperView = new SwiperCardView(this.layout.mContext, this.layout.attrs);
            this.layout.addView(this.layout.swiperView);
            this.layout.swiperView.setVisibility(this.layout.isV);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        super.dispatchMessage(message);
    }
}
