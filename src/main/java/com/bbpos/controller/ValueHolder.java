package com.bbpos.controller;

/**
 * Whether the reader started the EMV transaction, reported to {@link DeviceListener#onStartEmvResult}.
 */
public enum ValueHolder {
	SUCCESS, FAIL
}
