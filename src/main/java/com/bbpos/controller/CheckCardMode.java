package com.bbpos.controller;

/**
 * How a card may be presented to {@link DeviceController#checkCard}.
 */
public enum CheckCardMode {
	/**
	 * Each combined mode lists its single modes in the order SWIPE, INSERT, TAP.
	 */
	SWIPE, INSERT, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP
}
