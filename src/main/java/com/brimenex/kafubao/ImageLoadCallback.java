/*
 * Puts the loaded image's bitmap into the target view. The cast throws ClassCastException if the
 * drawable is not a BitmapDrawable.
 */
package com.brimenex.kafubao;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageLoadCallback implements
		com.unionpay.kalefu.ui.util.ImageLoadCallback {
	final ShowFullScreenImage activity;

	ImageLoadCallback(ShowFullScreenImage paramShowFullScreenImage) {
		this.activity = paramShowFullScreenImage;
	}

	@Override
	public final void onImageLoaded(Drawable paramDrawable, ImageView paramImageView) {
		paramImageView.setImageBitmap(((BitmapDrawable) paramDrawable).getBitmap());
	}
}
