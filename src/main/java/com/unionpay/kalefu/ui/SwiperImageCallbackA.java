/*
 * Image-load callback for the buy swiper that puts the loaded bitmap on the ImageView it is given.
 */
package com.unionpay.kalefu.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.unionpay.kalefu.ui.util.ImageLoadCallback;

final class SwiperImageCallbackA
    implements ImageLoadCallback
{
    final BuySwiper swiper;

    SwiperImageCallbackA(BuySwiper paramBuySwiper)
    {
      this.swiper = paramBuySwiper;
    }

    @Override
    public final void onImageLoaded(Drawable paramDrawable, ImageView paramImageView)
    {
      // The cast requires a BitmapDrawable; any other drawable type makes this throw
      // ClassCastException.
      paramImageView.setImageBitmap(((BitmapDrawable)paramDrawable).getBitmap());
    }
  }
