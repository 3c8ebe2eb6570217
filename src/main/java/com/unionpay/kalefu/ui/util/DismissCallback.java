package com.unionpay.kalefu.ui.util;

/**
 * 帮助页关闭时的回调，MainMenu.helper 持有当前实例。
 */
public interface DismissCallback {

	/**
	 * 关闭帮助页并释放其资源
	 */
	public void onDismiss();
}
