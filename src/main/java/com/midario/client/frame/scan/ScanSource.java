package com.midario.client.frame.scan;

/**
 * 扫描界面的启动来源。
 */
public enum ScanSource {
	NONE, NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK
}
