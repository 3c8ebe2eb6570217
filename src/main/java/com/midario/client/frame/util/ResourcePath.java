package com.midario.client.frame.util;

/**
 * 资源路径：存储类型、存储内路径与文件名
 */
public final class ResourcePath {
	/** 存储类型，0 表示未指明，见 {@link PathUtils} */
	public byte type;
	/** 存储内的路径 */
	public String path;
	/** 去掉开头斜杠的相对路径，下载文件以此名保存 */
	public String name;
}
