package com.midario.client.frame.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 资源读写：1 为安装包 assets，2 至 4 为本地目录（见 {@link PathUtils}），5 为内存
 */
public final class ResourceLoader {
	private static ResourceLoader instance;
	/** 内存存储 */
	private final Hashtable<String, byte[]> memory = new Hashtable<String, byte[]>();

	/**
	 * Synchronized so that two threads starting together cannot create two instances with separate
	 * memory stores.
	 */
	public static synchronized ResourceLoader init() {
		if (instance == null)
			instance = new ResourceLoader();
		return instance;
	}

	public static ResourceLoader getInstance() {
		return init();
	}

	/** 释放内存存储 */
	public static synchronized void release() {
		// The memory store goes with the instance, so anything saved under storage 5 is gone and
		// the next init starts empty.
		instance = null;
	}

	/** 读取资源，不存在时返回 null；路径开头的斜杠不计 */
	public static byte[] load(Context context, String path, byte storage) {
		// "/a/b" and "a/b" name the same entry in every storage.
		String name = path.startsWith("/") ? path.substring(1) : path;
		try {
			switch (storage) {
			case 5:
				return init().memory.get(name);
			case 2:
			case 3:
			case 4:
				File file = new File(PathUtils.getPath(context, name, storage));
				// A missing path or a directory gives null rather than an exception.
				return file.isFile() ? readAll(new FileInputStream(file)) : null;
			// Every storage value other than 2 to 5, including 0 and 1, reads from the assets.
			default:
				return readAll(context.getAssets().open(name));
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] loadBytes(Context context, String path, byte storage) {
		return load(context, path, storage);
	}

	/** 保存资源，安装包资源只读，不保存 */
	public static void save(Context context, byte[] data, String path, byte storage) {
		String name = path.startsWith("/") ? path.substring(1) : path;
		if (storage == 5) {
			init().memory.put(name, data);
		} else if (storage >= 2 && storage <= 4) {
			File file = new File(PathUtils.getPath(context, name, storage));
			// Creates missing parent directories; an existing file is overwritten.
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// Write failures are only logged, and the caller is not told.
				Logger.warn("ResourceLoader", e.toString());
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until the end of the stream; the stream is closed even when reading fails.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
