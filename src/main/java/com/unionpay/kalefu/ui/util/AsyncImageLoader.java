/*
 * Loads images off the UI thread and keeps them in a process-wide cache. On a cache hit, loadImage
 * calls back at once on the caller's thread. On a miss, it starts an ImageDownloadThread, which
 * calls download, stores a good result in the static cache and posts the callback through a
 * handler bound to the main looper.
 */
package com.unionpay.kalefu.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步图片加载器：在工作线程中下载图片并按缓存键缓存，完成后在 UI 线程回调。
 */
public final class AsyncImageLoader {

	/** 已下载的图片，所有加载器共用 */
	static final HashMap<String, Drawable> cache = new HashMap<String, Drawable>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 加载图片。已缓存时立即回调并返回图片，否则返回 null，下载后再回调；取不到的图片回调占位图。
	 */
	public final Drawable loadImage(final String imageUrl, final String cacheKey,
			final ImageView imageView, final ImageLoadCallback callback) {
		// The map is shared with ImageDownloadThread, so every read and write locks on the map
		// itself.
		synchronized (cache) {
			Drawable cached = cache.get(cacheKey);
			if (cached != null) {
				callback.onImageLoaded(cached, imageView);
				return cached;
			}
		}
		new ImageDownloadThread(imageUrl, cacheKey, imageView, callback, handler).start();
		return null;
	}

	static Drawable download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// Connect and read are each limited to 30 s. Any exception or undecodable data returns
			// null, and the stream and connection are closed either way.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
