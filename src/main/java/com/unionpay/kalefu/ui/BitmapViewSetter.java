/*
 * Puts a loaded image into the ImageView given to the callback by unwrapping the drawable to its
 * bitmap.
 */
package com.unionpay.kalefu.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.unionpay.kalefu.ui.util.ImageLoadCallback;

final class BitmapViewSetter implements ImageLoadCallback {
    final HPImageView imageView;

    BitmapViewSetter(HPImageView hpNetworkImageViewApp) {
        this.imageView = hpNetworkImageViewApp;
    }

    @Override
    public final void onImageLoaded(Drawable d, ImageView imageView) {
        // The cast expects a BitmapDrawable, so any other Drawable type throws ClassCastException
        // here.
        imageView.setImageBitmap(((BitmapDrawable) d).getBitmap());
    }
}
