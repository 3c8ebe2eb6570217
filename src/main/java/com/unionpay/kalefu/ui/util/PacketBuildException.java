/*
 * A checked exception that carries only a message and adds no fields.
 */
package com.unionpay.kalefu.ui.util;

/**
 * 组装读卡器报文（MAC 数据、加密数据）失败时抛出。
 */
public class PacketBuildException extends Exception {

	private static final long serialVersionUID = 1L;

	public PacketBuildException(String message) {
		super(message);
	}
}
