/*
 * Loads bitmaps from local resources synchronously and from the network on a background thread. A
 * shared instance created by getInstance serves synchronous loads and the placeholder image. Each
 * ImageLoader built with a callback owns its own request queue: enqueue starts a worker thread
 * when the queue goes from empty to one entry, and run then drains the queue front to back. For
 * each request, run hands the decoded bitmap, or a placeholder on failure, to the callback. The
 * path-resolving script function and the placeholder bitmap are static, so every instance shares
 * them.
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import script.engine.core.data.ScriptFunction;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.http.NetRequest;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.util.PathUtils;
import com.midario.client.frame.util.ResourceLoader;
import com.midario.client.frame.util.ResourcePath;

import java.util.Hashtable;
import java.util.Vector;

public final class ImageLoader implements Runnable {
	/** 取url的外挂函数 */
	private static ScriptFunction						pathFunction	= null;
	/** 占位图 */
	private static Bitmap					placeholder;
	/**
	 * 单态
	 */
	private static ImageLoader				instance;
	/** 图片下载请求队列 */
	private Vector<ImageRequest>			queue;
	/** 异步下载完成之后的同步接口函数 */
	private ImageCallback					callback;

	/**
	 * Used by every resource and network load; the callback constructor takes it from the engine's
	 * activity rather than from a parameter.
	 */
	private Context				context;

	/** 创建单态图像加载器 */
	private ImageLoader(Context context){
		this.context = context;
	}
	
	/** 用于异步请求图片的构造函数 */
	public ImageLoader(ImageCallback callback) {
		this.callback = callback;
		this.context = ClientEngine.getInstance().getActivity();
		// 请求队列
		queue = new Vector<ImageRequest>();
	}

	/**
	 * 将字节数组转换为位图
	 */
	private static Bitmap decodeBitmap(byte[] data) {
		// Null input returns null without reaching BitmapFactory; bytes that cannot be decoded
		// also come back as null from decodeByteArray.
		if (data == null) {
			return null;
		}

		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		return bitmap;
	}

	/**
	 * 获取图像加载器实例
	 */
	public static ImageLoader getInstance(Context context) {
		// Created lazily on the first call. Later calls ignore their context argument and return
		// that first instance until clearInstance resets it.
		if (instance == null) {
			instance =  new ImageLoader(context);
		}

		return instance;
	}
	
	public static void clearInstance() {
		// The next getInstance call then builds a new loader with whatever context it is given.
		instance = null;
	}

	/**
	 * 加载资源图片
	 * 
	 * @param url
	 *            资源图片的URL地址
	 */
	public final Bitmap loadImage(String url) {
		byte[] data = null;
		ResourceLoader.getInstance();
		// Default source type, used when no path-resolving script function exists; in that case
		// the url reaches ResourceLoader unchanged.
		byte plat = 1;
		ScriptManager manager = ScriptManager.getInstance();
		// The script global is cached after the first successful lookup; while it is absent, every
		// call looks it up again.
		if (pathFunction == null) {
			pathFunction = (ScriptFunction) manager.getGlobal("toAbsolutePath");
		}
		if (pathFunction != null) {
			// The script maps the caller's url to an absolute path; a null result makes the whole
			// load return null without touching ResourceLoader.
			String absPath = (String) manager.invokeFunction(pathFunction,
					new Object[] { url });
			if (absPath == null) {
				return null;
			}
			// The parsed path supplies both the source type and the path passed to loadBytes,
			// replacing the caller's url.
			ResourcePath resourcePath = PathUtils.parsePath(absPath);
			plat = resourcePath.type;
			url = resourcePath.path;
		}

		data = ResourceLoader.loadBytes(context, url, plat);
		return data == null ? null : decodeBitmap(data);
	}

	/**
	 * 异步方式显示图片
	 * 
	 * @param url
	 *            图片的URL
	 * @param width
	 *            图片宽度
	 * @param height
	 *            图片高度
	 */
	public final void enqueue(String url, int width, int height) {
		ImageRequest task = new ImageRequest(this, url, width, height);
		queue.addElement(task);
		// Only the step from empty to one entry starts a thread; later requests are picked up by
		// the loop that is already running.
		if (queue.size() == 1) {
			new Thread(this).start();
		}
	}

	/**
	 * 获取占位图
	 * 
	 * @return 占位图
	 */
	public synchronized final Bitmap getPlaceholder() {
		// Loaded once and then shared through the static field by every instance; synchronized so
		// concurrent callers do not decode it twice.
		if (placeholder == null) {
			ResourceLoader.getInstance();
			byte[] data = ResourceLoader.loadBytes(context, "/images/noimg.png", (byte) 1);
			placeholder = decodeBitmap(data);
		}

		return placeholder;
	}

	/** 线程运行函数 */
	@Override
	public final void run() {
		try {
			// An exception drops the failing request quietly and the remaining requests go on.
			while (queue.size() > 0) {
				ImageRequest loader = (ImageRequest) queue.elementAt(0);
				Bitmap image = null;
				byte[] buffer = null;

				// The server request carries the url and the target width and height as decimal
				// strings, and asks for png format.
				Hashtable<String, String> param = new Hashtable<String, String>();
				param.put("url", loader.url);
				param.put("width", String.valueOf(loader.width));
				param.put("height", String.valueOf(loader.height));
				param.put("format", "png");
				buffer = new NetRequest(context, param).getData();

				if (buffer != null) {
					image = decodeBitmap(buffer);
				}
				// Fallback order on a failed download or decode: the request's own placeholder if
				// set, otherwise the shared default placeholder.
				if (image == null) {
					if (loader.placeholder == null) {
						// 获取标识图
						image = getPlaceholder();
					} else {
						image = loader.placeholder;
					}
				}
				// The callback runs on this worker thread, not on the UI thread.
				if (callback != null) {
					callback.onBitmapReady(image);
				}
				// The entry is removed only after its callback returns, so the queue stays
				// non-empty meanwhile and enqueue does not start a second thread.
				queue.removeElementAt(0);
			}

		} catch (Exception e) {
			if (!queue.isEmpty()) {
				queue.removeElementAt(0);
				run();
			}
		}
	}

	/**
	 * 从资源中读取经过调整尺寸后的图片
	 * 
	 * @param url
	 *            图片资源的URL
	 * @param width
	 *            目标图片宽度
	 * @param height
	 *            目标图片高度
	 */
	public final Bitmap loadResizedImage(String url, int width, int height) {
		ResourceLoader.getInstance();
		// A leading slash is added, so "a/b.png" requested at 40x30 becomes the key
		// "/a/b.png_40_30".
		if (!url.startsWith("/")) {
			url = "/" + url;
		}

		StringBuilder key = new StringBuilder(url).append("_").append(width)
				.append("_").append(height);

		// The size-qualified key is looked up with source type 4, which differs from the default
		// type loadImage uses.
		byte[] data = ResourceLoader.loadBytes(context,key.toString(), (byte) 4);
		return data == null ? null : decodeBitmap(data);
	}
}
