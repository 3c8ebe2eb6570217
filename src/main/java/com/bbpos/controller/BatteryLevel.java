package com.bbpos.controller;

/**
 * A low battery warning, reported to {@link DeviceListener#onBatteryLevel}.
 */
public enum BatteryLevel {
	/**
	 * ordinal() follows this order, so reordering changes any stored or compared ordinal.
	 */
	LOW, CRITICALLY_LOW
}
