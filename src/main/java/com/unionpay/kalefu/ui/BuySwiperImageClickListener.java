/*
 * Opens the full-screen image activity for whichever swiper image is clicked. It passes that
 * image's URL as the "pic" extra.
 */
package com.unionpay.kalefu.ui;

import android.content.Intent;
import android.view.View;

import com.brimenex.kafubao.ShowFullScreenImage;
import com.midario.client.frame.ClientEngine;

final class BuySwiperImageClickListener implements View.OnClickListener {
    final BuySwiper swiper;

    BuySwiperImageClickListener(BuySwiper swiper) {
        super();
        this.swiper = swiper;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(ClientEngine.getInstance().getActivityRef(), ShowFullScreenImage.class);
        // The clicked view's tag must be an Integer index into swiper.imageUrls. A null tag throws
        // NullPointerException on unboxing, and an out-of-range index throws from the list.
        intent.putExtra("pic", ((String)this.swiper.imageUrls.get(((Integer)view.getTag()).intValue())));
        ClientEngine.getInstance().getActivityRef().startActivity(intent);
    }
}
