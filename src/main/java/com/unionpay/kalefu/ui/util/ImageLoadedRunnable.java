/*
 * Carries the callback, image and view from the download thread to the main looper, where run
 * hands them to the callback unchanged.
 */
package com.unionpay.kalefu.ui.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 在 UI 线程上把下载到的图片（下载不到时是占位图）交给回调。
 */
final class ImageLoadedRunnable implements Runnable {
	private final ImageLoadCallback callback;
	private final Drawable drawable;
	private final ImageView imageView;

	ImageLoadedRunnable(ImageLoadCallback callback, Drawable drawable, ImageView imageView) {
		this.callback = callback;
		this.drawable = drawable;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		callback.onImageLoaded(drawable, imageView);
	}
}
