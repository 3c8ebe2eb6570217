package com.bbpos.controller;

/**
 * An error the reader or the controller reports to {@link DeviceListener#onError}.
 */
public enum ErrorCode {
	/**
	 * UNKNOWN also covers replies to commands the controller does not know.
	 */
	UNKNOWN, CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_BUSY, DEVICE_RESET, INPUT_OUT_OF_RANGE,
	INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR,
	COMM_ERROR, FAIL_TO_START_AUDIO, VOLUME_WARNING_NOT_ACCEPTED
}
