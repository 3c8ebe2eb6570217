/*
 * Receives a loaded image and puts its bitmap on the given cell's ImageView.
 */
package com.unionpay.kalefu.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.unionpay.kalefu.ui.util.ImageLoadCallback;

/**
 * Shows a loaded card-reader image in its grid cell.
 */
final class SwiperImageCallback implements ImageLoadCallback {
    final ListSwiperSmall owner;

    SwiperImageCallback(ListSwiperSmall owner) {
        this.owner = owner;
    }

    @Override
    public final void onImageLoaded(Drawable drawable, ImageView imageView) {
        // The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
        imageView.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
    }
}
