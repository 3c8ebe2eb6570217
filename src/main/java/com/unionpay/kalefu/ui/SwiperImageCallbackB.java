/*
 * Image-load callback for the buy swiper that shows the loaded image's bitmap in the target
 * ImageView.
 */
package com.unionpay.kalefu.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.unionpay.kalefu.ui.util.ImageLoadCallback;

final class SwiperImageCallbackB
    implements ImageLoadCallback
{
    final BuySwiper swiper;

    SwiperImageCallbackB(BuySwiper paramBuySwiper)
    {
      this.swiper = paramBuySwiper;
    }

    @Override
    public final void onImageLoaded(Drawable paramDrawable, ImageView paramImageView)
    {
      // Works only when the loader delivers a BitmapDrawable; any other drawable fails the cast
      // with ClassCastException.
      paramImageView.setImageBitmap(((BitmapDrawable)paramDrawable).getBitmap());
    }
  }
