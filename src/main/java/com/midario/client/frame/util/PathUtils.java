package com.midario.client.frame.util;

import android.content.Context;

import java.io.File;

/**
 * 资源路径解析与目录操作。路径形如 "scheme:///path"，scheme 给出存储类型：
 * res 为 1（安装包 assets），persistent 为 2、local 为 3（files 下目录），
 * cache 为 4（缓存目录），memory 为 5（内存）；无 scheme 的路径类型为 0。
 */
public final class PathUtils {
	/** 按存储类型排列的 scheme 名，2 至 4 同时也是目录名 */
	static final String[] SCHEMES = { "", "res", "persistent", "local", "cache", "memory" };

	public static ResourcePath parse(String text) {
		ResourcePath res = new ResourcePath();
		res.path = text;
		int pos = text.indexOf("://");
		if (pos > 0) {
			String scheme = text.substring(0, pos);
			for (byte i = 1; i < SCHEMES.length; i++) {
				if (SCHEMES[i].equals(scheme)) {
					res.type = i;
					res.path = text.substring(pos + 3);
				}
			}
		}
		res.name = res.path.startsWith("/") ? res.path.substring(1) : res.path;
		return res;
	}

	public static ResourcePath parsePath(String text) {
		return parse(text);
	}

	/** 取得存储类型 2 至 4 中文件的绝对路径，name 为空时即该存储的目录 */
	public static String getPath(Context context, String name, byte storage) {
		File root = new File(storage == 4 ? context.getCacheDir() : context.getFilesDir(), SCHEMES[storage]);
		return name.length() == 0 ? root.getPath() : new File(root, name).getPath();
	}

	/** 删除文件或空目录 */
	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/** 清空目录内的全部文件与子目录 */
	public static void clearDirectory(String path) {
		File[] files = new File(path).listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				clearDirectory(f.getPath());
			f.delete();
		}
	}
}
