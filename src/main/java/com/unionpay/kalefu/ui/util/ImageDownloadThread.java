/*
 * Runs one download on its own thread, then hands the result to the main looper by posting an
 * ImageLoadedRunnable through the handler that AsyncImageLoader passed in.
 */
package com.unionpay.kalefu.ui.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.midario.client.frame.ui.ImageLoader;

/**
 * AsyncImageLoader 的下载线程：下载图片并缓存，在 UI 线程回调；取不到的图片回调占位图，不缓存。
 */
final class ImageDownloadThread extends Thread {
	private final String imageUrl;
	private final String cacheKey;
	private final ImageView imageView;
	private final ImageLoadCallback callback;
	private final Handler handler;

	ImageDownloadThread(String imageUrl, String cacheKey, ImageView imageView, ImageLoadCallback callback, Handler handler) {
		this.imageUrl = imageUrl;
		this.cacheKey = cacheKey;
		this.imageView = imageView;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public void run() {
		Drawable drawable = AsyncImageLoader.download(imageUrl);
		if (drawable == null) {
			// On failure the callback gets the ImageLoader placeholder, built with the view's
			// resources, so imageView must not be null here. The placeholder is not cached, so a
			// later load of the same key downloads again.
			drawable = new BitmapDrawable(imageView.getResources(), ImageLoader.getInstance(imageView.getContext()).getPlaceholder());
		} else {
			synchronized (AsyncImageLoader.cache) {
				AsyncImageLoader.cache.put(cacheKey, drawable);
			}
		}
		handler.post(new ImageLoadedRunnable(callback, drawable, imageView));
	}
}
